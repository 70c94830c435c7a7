/*
 * When a card's button turns on, passes that saved card to the selection handler, unless the
 * owning fragment reports its children disabled.
 */
package app.purchase;

import android.widget.CompoundButton;

import com.prinovik.purchase.models.SavedCards;

public final class CardSelectionListener implements CompoundButton.OnCheckedChangeListener {
    public final CardPaymentFragment owner;
    public final SavedCardsAdapter presenter;
    public final SavedCards card;

    public CardSelectionListener(CardPaymentFragment owner, SavedCardsAdapter presenter, SavedCards card) {
        this.owner = owner;
        this.presenter = presenter;
        this.card = card;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing, and so does checking while children are disabled.
        if (isChecked && !this.owner.getChildrenDisabled()) {
            // The presenter's context must implement DispatchCallback, or this cast throws
            // ClassCastException; a null context just skips the call.
            DispatchCallback selectionEventHandler = (DispatchCallback) this.presenter.getContext();
            if (selectionEventHandler != null) {
                selectionEventHandler.select(this.card);
            }
        }
    }
}
