package app.alerts

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.prinovik.databinding.AlertSwitchRowBinding
import com.zentalio.bellevile.R
import headers.ListHeaderBinding

/**
 * One binding class for three screens, as the shrinker merged them; [kind] tells which:
 * the wallet setup form (WalletSetupFragment), the wallet lists (kind 6: RetrieveWalletListActivity
 * and, through bind(View), WelsaRioFragment) and the alert settings (kind 7, AlertsFragment). Each
 * constructor sets the views of its screen; the others stay unset.
 */
class AlertsBinding private constructor(private val rootView: View, @JvmField val kind: Int) : ViewBinding {

    // wallet setup form
    lateinit var button: Button
    lateinit var description: TextView
    lateinit var title: TextView
    lateinit var emailInput: EditText
    lateinit var layout: LinearLayout
    lateinit var messageView: TextView

    // wallet lists
    lateinit var messageText: TextView
    lateinit var card: MaterialCardView
    var header: ListHeaderBinding? = null
    lateinit var recycler: RecyclerView
    lateinit var headingText: TextView

    // alert settings
    lateinit var agencyAlerts: AlertSwitchRowBinding
    lateinit var routeList: ListView
    lateinit var emptyText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var routeAlerts: AlertSwitchRowBinding
    lateinit var alertsCard: CardView

    /** The same views under the names the wallet handlers use. */
    val walletNameInput: EditText get() = emailInput
    val actionButton: Button get() = button
    val infoCard: MaterialCardView get() = card
    val autoBuyText: TextView get() = headingText
    val walletList: RecyclerView get() = recycler
    val recyclerView: RecyclerView get() = recycler

    constructor(
        root: ScrollView,
        button: Button,
        description: TextView,
        title: TextView,
        emailInput: EditText,
        layout: LinearLayout,
        messageView: TextView
    ) : this(root, 0) {
        this.button = button
        this.description = description
        this.title = title
        this.emailInput = emailInput
        this.layout = layout
        this.messageView = messageView
    }

    constructor(
        root: RelativeLayout,
        messageText: TextView,
        button: Button,
        card: MaterialCardView,
        header: ListHeaderBinding?,
        recycler: RecyclerView,
        headingText: TextView,
        kind: Int
    ) : this(root, kind) {
        this.messageText = messageText
        this.button = button
        this.card = card
        this.header = header
        this.recycler = recycler
        this.headingText = headingText
    }

    constructor(
        root: RelativeLayout,
        agencyAlerts: AlertSwitchRowBinding,
        routeList: ListView,
        emptyText: TextView,
        progressBar: ProgressBar,
        routeAlerts: AlertSwitchRowBinding,
        alertsCard: CardView,
        kind: Int
    ) : this(root, kind) {
        this.agencyAlerts = agencyAlerts
        this.routeList = routeList
        this.emptyText = emptyText
        this.progressBar = progressBar
        this.routeAlerts = routeAlerts
        this.alertsCard = alertsCard
    }

    override fun getRoot(): View = rootView

    companion object {
        /** Binds a wallet list layout (fragment_welsa_rio, activity_retrieve_wallet_list). */
        @JvmStatic
        fun bind(rootView: View): AlertsBinding {
            fun <T : View> need(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            val headerView = ViewBindings.findChildViewById<View>(rootView, R.id.toolbar_header)
            return AlertsBinding(
                rootView as RelativeLayout,
                need(R.id.wallet_banner_message),
                need(R.id.wallet_action_button),
                need(R.id.wallet_info_card),
                headerView?.let { ListHeaderBinding.bind(it) },
                need(R.id.wallet_recycler),
                need(R.id.wallet_banner_action),
                6
            )
        }
    }
}
