/*
 * Connects the home_toolbar layout, the title bar HomeContentBinding finds by toolbar_container,
 * to its Toolbar, header image and name, sync label, wallet icon and help button. bind looks up
 * the six views one after another, each only when the one before it was found, and builds the
 * binding only at the end. The back button is separate: it is looked up with findViewById while
 * the binding is constructed, outside bind's chain of checks.
 */
package app.wallet3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of layout home_toolbar (the home screen's title bar). */
class HomeToolbarBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val headerImage: ImageView,
    @JvmField val headerName: TextView,
    @JvmField val syncLabel: TextView,
    @JvmField val walletIcon: ImageView,
    @JvmField val helpButton: ImageView,
) : ViewBinding {

    /** The header's back button. */
    @JvmField
    val backButton: ImageView = rootView.findViewById(R.id.back_button)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeToolbarBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeToolbarBinding {
            // attachToRoot false makes the inflater return the inflated root itself, which bind
            // then searches.
            val root = inflater.inflate(R.layout.home_toolbar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): HomeToolbarBinding {
            // id follows the chain. For example, if sync_label is absent after the first three
            // views are found, id still holds R.id.sync_label and the message names it.
            var id = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<Toolbar>(rootView, id)
            if (toolbar != null) {
                id = R.id.header_image
                val headerImage = ViewBindings.findChildViewById<ImageView>(rootView, id)
                if (headerImage != null) {
                    id = R.id.header_name
                    val headerName = ViewBindings.findChildViewById<TextView>(rootView, id)
                    if (headerName != null) {
                        id = R.id.sync_label
                        val syncLabel = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (syncLabel != null) {
                            id = R.id.wallet_icon
                            val walletIcon = ViewBindings.findChildViewById<ImageView>(rootView, id)
                            if (walletIcon != null) {
                                id = R.id.help_button
                                val helpButton = ViewBindings.findChildViewById<ImageView>(rootView, id)
                                if (helpButton != null) {
                                    // The root is cast to LinearLayout, so home_toolbar must have
                                    // one at its top. The back-button lookup then runs on that
                                    // same root inside the constructor.
                                    return HomeToolbarBinding(
                                        rootView as LinearLayout, toolbar, headerImage, headerName,
                                        syncLabel, walletIcon, helpButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
