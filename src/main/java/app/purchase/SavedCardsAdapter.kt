/*
 * Serves three lists from one RecyclerView adapter, chosen by the constructor that built it: mode
 * 2 shows social contact links, mode 1 shows routes and mode 0 shows saved payment cards with
 * selection radios. The untyped fields context, data and listener hold different objects in each
 * mode. Every method therefore switches on mode before casting them, and a cast made under the
 * wrong mode throws. Mode 0 takes its enabled state from the CardPaymentFragment listener and
 * sends clicks and checks back to it.
 */
package app.purchase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.help.SocialLinksModel
import app.help.SocialViewHolder
import app.util2.AppUtils2
import app.util2.AppUtils2.setTextColorFromHex
import androidx.viewbinding.ViewBindings
import cardbinding.ItemSelectableCardBinding
import com.bumptech.glide.Glide
import com.prinovik.purchase.models.SavedCards
import com.prinovik.routes.model.Route
import androidx.core.content.ContextCompat as ContextCompatHelper
import routebinding.ViewRouteSelectionBinding
import app.routes.ui.adapter.BindListener
import routes.RouteViewHolder
import com.prinovik.R

class SavedCardsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val mode: Int
    /**
     * Mode 2 stores the link list here and mode 1 stores a Context; the mode 0 constructor leaves
     * it null.
     */
    var context: Any? = null
    /**
     * Mode 2 stores the FragmentActivity here, while modes 1 and 0 store their item list.
     */
    var data: Any? = null
    val listener: Any?

    /** The saved cards under the names the payment-method screen's helpers use: data in mode 0. */
    @Suppress("UNCHECKED_CAST")
    var items: List<SavedCards>
        get() = data as List<SavedCards>
        set(value) {
            data = value
        }
    /**
     * cards is a second name for items, so reading or writing either one goes through data.
     */
    var cards: List<SavedCards>
        get() = items
        set(value) {
            items = value
        }

    // mode 2: contact social links
    constructor(fragment: FragmentActivity, aboutUsDetailsList: ArrayList<*>, baseActivity: app.help.ContactFragment) : super() {
        mode = 2
        // In this mode data and context swap roles: data is the activity used for inflating and
        // image loading, and context is the list.
        data = fragment
        context = aboutUsDetailsList
        this.listener = baseActivity
    }

    // mode 1: routes
    constructor(context: Context, routes: List<*>, listener: BindListener) : super() {
        mode = 1
        this.context = context
        data = routes
        this.listener = listener
    }

    // mode 0: payment cards
    constructor(
        paymentFragment: CardPaymentFragment,
        context: FragmentActivity,
        paymentCards: List<*>,
    ) : super() {
        // The screen sets context afterwards to the saved-card selection callback, so card binding
        // takes colors from each view's own context.
        mode = 0
        listener = paymentFragment
        data = paymentCards
    }

    override fun getItemCount(): Int {
        return when (mode) {
            // Mode 2 counts the list kept in context; the other modes count data.
            2 -> (context as ArrayList<*>).size
            1 -> (data as List<*>).size
            else -> (data as List<*>).size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            2 -> {
                val socialViewHolder = holder as SocialViewHolder
                val socialLink = (context as ArrayList<*>)[position] as SocialLinksModel
                // A null socialIcon throws; an empty one skips the image load, while the content
                // description and title are still set.
                val socialIcon = socialLink.socialIcon!!
                val socialTitle = socialLink.socialTitle
                val activityContext: Context = data as FragmentActivity
                // The label is built from the link title through a format string, which gives
                // screen readers a description of the logo.
                val title = activityContext.getString(R.string.social_logo_description, socialTitle)
                socialViewHolder.icon.contentDescription = title
                if (socialIcon.isNotEmpty()) {
                    Glide.with(activityContext)
                        .load(socialIcon)
                        .into(socialViewHolder.icon)
                }
                socialViewHolder.container.setOnClickListener(ClickHandler(16, this, socialLink))
                socialViewHolder.title.text = socialLink.socialTitle
            }

            1 -> {
                val routeHolder = holder as RouteViewHolder
                val route = (data as List<*>)[position] as Route
                val routeName = route.fullName
                val textView = routeHolder.title
                textView.text = routeName

                val imageView = routeHolder.icon
                imageView.setImageDrawable(
                    ContextCompatHelper.getDrawable(imageView.context, R.drawable.ic_route_gray)
                )

                // A route with a hex color tints both its title and its icon with that color.
                // Without one, the icon gets the default tint and the title turns black, using the
                // Context kept in this mode.
                if (route.color != null) {
                    textView.setTextColorFromHex(route.color!!)
                    AppUtils2.setTintFromHex(imageView, route.color!!)
                } else {
                    AppUtils2.applyDefaultTint(imageView)
                    textView.setTextColor(
                        ContextCompatHelper.getColor(context as Context, R.color.black)
                    )
                }

                routeHolder.container.setOnClickListener(ClickHandler(2, this, route))
            }

            else -> {
                val cardHolder = holder as SelectableCardViewHolder
                val paymentCard = (data as List<*>)[position] as SavedCards
                // The payment type id picks a brand label, and unknown ids show as "Card"; a null
                // id throws. Example: id 5 with lastFour "1234" gives "Visa   •••• 1234".
                val maskedNumber =
                    when (paymentCard.paymentTypeId!!) {
                        4 -> "American Express"
                        15 -> "Diners Club"
                        16 -> "JCB"
                        6 -> "Master Card"
                        5 -> "Visa"
                        7 -> "Discover"
                        else -> "Card"
                    } + "   •••• " + paymentCard.lastFour
                val textView = cardHolder.title
                textView.text = maskedNumber
                // Only mode 0 stores a CardPaymentFragment as listener. After this cast, listener is
                // used as one for the rest of the branch.
                if ((listener as CardPaymentFragment).childrenDisabled) {
                    textView.setTextColor(ContextCompatHelper.getColor(
                        textView.context, R.color.disabledDarkColor
                    ))
                } else {
                    textView.setTextColor(ContextCompatHelper.getColor(
                        textView.context, R.color.titleTextColor
                    ))
                }

                val contentDescription = "Selected Card " + paymentCard.lastFour
                cardHolder.root.contentDescription = contentDescription
                val imageTitle = listener.resources.getString(R.string.images_logo)
                val imageView = cardHolder.icon
                imageView.contentDescription = imageTitle
                imageView.setOnClickListener(
                    ProductClickListener(listener, paymentCard, this, position, 0)
                )

                val radioButton = cardHolder.radio
                // When the fragment has disabled its children, the radio cannot be changed and the
                // title uses the disabled color set above.
                radioButton.isEnabled = !listener.childrenDisabled
                // The checked state comes from the card's isSelected flag each time the row binds.
                radioButton.isChecked = paymentCard.isSelected
                radioButton.setOnCheckedChangeListener(
                    CardSelectionListener(listener, this, paymentCard)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            2 -> {
                // Mode 2 inflates from the stored activity, while the other modes inflate from the
                // parent's context.
                val itemView = LayoutInflater.from(data as FragmentActivity)
                    .inflate(R.layout.item_social, parent, false)
                SocialViewHolder(itemView)
            }

            1 -> {
                val binding = ViewRouteSelectionBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                RouteViewHolder(binding)
            }

            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_selectable_card, parent, false)
                // id of the first required child that is missing from the layout
                var missingId = R.id.card_title
                // Children are looked up in the order title, icon, radio, and missingId moves on
                // before each lookup, so it names the first child that is absent. All three must
                // exist, and the root must be a LinearLayout.
                val title = ViewBindings.findChildViewById(view, R.id.card_title) as TextView?
                if (title != null) {
                    missingId = R.id.card_icon
                    val icon = ViewBindings.findChildViewById(view, R.id.card_icon) as ImageView?
                    if (icon != null) {
                        missingId = R.id.card_radio
                        val radio = ViewBindings.findChildViewById(view, R.id.card_radio) as RadioButton?
                        if (radio != null) {
                            val binding = ItemSelectableCardBinding(view as LinearLayout, title, icon, radio)
                            return SelectableCardViewHolder(binding)
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                // Example: a layout with a title but no icon reports the resource name of
                // card_icon in the exception.
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }
}
