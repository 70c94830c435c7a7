package app.purchase;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cardbinding.ItemSelectableCardBinding;

/**
 * ViewHolder for a selectable card item.
 */
public final class SelectableCardViewHolder extends RecyclerView.ViewHolder {

    /** The title text view. */
    public final TextView title;

    /** The icon image view. */
    public final ImageView icon;

    /** The radio button for selection state. */
    public final RadioButton radio;
    public final LinearLayout root;

    /**
     * All four views come from one binding. Its root must be a LinearLayout and the others must
     * match their field types, or construction throws.
     */
    public SelectableCardViewHolder(ItemSelectableCardBinding binding) {
        super((LinearLayout) binding.getRoot());
        this.title = (android.widget.TextView) binding.cardTitle;
        this.icon = (android.widget.ImageView) binding.cardIcon;
        this.radio = (android.widget.RadioButton) binding.cardRadio;
        // Same view as itemView, kept with its concrete type.
        this.root = (android.widget.LinearLayout) binding.getRoot();
    }
}
