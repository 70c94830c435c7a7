/*
 * Builds the wallet list screen: onCreate checks each required child of the inflated layout in
 * turn, wraps the found views in an AlertsBinding, obtains a WalletViewModel and a
 * WalletsViewModel, attaches a WalletListAdapter to the RecyclerView and registers observers on
 * the view models' live data. onResume depends on the lateinit view model set in onCreate. It
 * raises the loading flag, starts a WalletIdsProcessJob for the stored email and requests the next
 * fare code, and the observed live data carries the results back. Back presses go through
 * navigateToHome, which either fetches a stored wallet before opening GFHomeActivity or opens it
 * at once.
 */
package com.prinovik.welsario

import app.adapters.WalletListAdapter
import app.base.BaseFragment
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ConnectivityActivity
import app.alerts.AlertsBinding
import app.purchase.DispatchCallback
import com.prinovik.talvevex.ui.GFHomeActivity
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import headers.ListHeaderBinding
import app.util2.AppUtils2
import com.zentalio.bellevile.R
import app.util2.WalletUtils
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings as ViewBinder
import walletlist.WalletExceptionHandler
import app.wallet5.WalletIdsProcessJob
import app.wallet5.WalletViewModel
import app.wallets.WalletsViewModel
import walletui.ButtonClickListener
import app.wallet.ui.FunctionObserver
import app.wallet.ui.WalletListCallback

class RetrieveWalletListActivity : ConnectivityActivity() {
    lateinit var binding: AlertsBinding
    lateinit var viewModel: WalletViewModel
    lateinit var walletsViewModel: WalletsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; the first one that is missing ends in an exception
        val view = layoutInflater.inflate(2131558442, null, false)
        // id always names the view being looked up, so when a lookup fails the nested ifs fall
        // through with id still naming that view, and the final throw can report its resource
        // name.
        var id = 2131361935
        val messageText = ViewBinder.findChildViewById(view, 2131361935) as TextView?
        if (messageText != null) {
            id = 2131362077
            val button = ViewBinder.findChildViewById(view, 2131362077) as Button?
            if (button != null) {
                id = 2131362287
                val card = ViewBinder.findChildViewById(view, 2131362287) as MaterialCardView?
                if (card != null) {
                    id = 2131362288
                    // These two lookups only test that the views exist; the views themselves are
                    // not passed to the binding.
                    if ((ViewBinder.findChildViewById(view, 2131362288) as CardView?) != null) {
                        id = 2131362289
                        if ((ViewBinder.findChildViewById(view, 2131362289) as ImageView?) != null) {
                            id = 2131362290
                            if ((ViewBinder.findChildViewById(view, 2131362290) as ImageView?) != null) {
                                id = 2131362842
                                val headerView = ViewBinder.findChildViewById<View>(view, 2131362842)
                                if (headerView != null) {
                                    // The header is a nested layout bound on its own, so its
                                    // action and title views are reached through binding.header.
                                    val header = ListHeaderBinding.bind(headerView)
                                    id = 2131362914
                                    val recycler = ViewBinder.findChildViewById(view, 2131362914) as RecyclerView?
                                    if (recycler != null) {
                                        id = 2131362915
                                        val headingText = ViewBinder.findChildViewById(view, 2131362915) as TextView?
                                        if (headingText != null) {
                                            // The cast assumes the layout root is a
                                            // RelativeLayout; any other root type throws
                                            // ClassCastException here.
                                            val root = view as RelativeLayout
                                            binding = AlertsBinding(root, messageText, button, card, header, recycler, headingText, 6)
                                            setContentView(root)
                                            ((binding.header as ListHeaderBinding).actionText as TextView).setOnClickListener(ButtonClickListener(this, 0))
                                            ((binding.header as ListHeaderBinding).titleText as TextView).text = getString(R.string.action_rides)

                                            // sessionManager sits in the factory slot, so it
                                            // creates the view model when the store does not yet
                                            // hold one.
                                            val walletProvider = ViewModelProvider(viewModelStore, sessionManager, defaultViewModelCreationExtras)
                                            val walletClass = WalletViewModel::class
                                            // qualifiedName is null only for local or anonymous
                                            // classes, which cannot serve as keys.
                                            val walletClassName = walletClass.qualifiedName
                                                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                                            // The key has the same form that
                                            // ViewModelProvider.get(Class) uses by default, so
                                            // later lookups of this class on the same store return
                                            // this instance, which also survives configuration
                                            // changes.
                                            viewModel = walletProvider.get(
                                                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + walletClassName, walletClass.java)

                                            // Same store, factory and extras as above; the class
                                            // name in the key keeps the two view models apart.
                                            val walletsProvider = ViewModelProvider(viewModelStore, sessionManager, defaultViewModelCreationExtras)
                                            val walletsClass = WalletsViewModel::class
                                            val walletsClassName = walletsClass.qualifiedName
                                                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                                            walletsViewModel = walletsProvider.get(
                                                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + walletsClassName, walletsClass.java)

                                            val adapter = WalletListAdapter(this)
                                            val llm = LinearLayoutManager(this)
                                            with(binding.walletList as RecyclerView) {
                                                layoutManager = llm
                                                // Declares that content changes do not resize the
                                                // RecyclerView itself, so it can skip a full
                                                // relayout on each update.
                                                setHasFixedSize(true)
                                                this.adapter = adapter
                                            }

                                            adapter.callback = WalletListCallback(this, 1)

                                            // Observing with this activity as owner means values
                                            // arrive only while it is started and the observer is
                                            // dropped on destroy.
                                            viewModel.walletIds.observe(this, FunctionObserver(0, DispatchCallback(12, adapter, this)))

                                            viewModel.nextFareCodeResult.observe(this, FunctionObserver(0, WalletListCallback(this, 2)))

                                            walletsViewModel.walletsResult.observe(this, FunctionObserver(0, WalletListCallback(this, 3)))

                                            // INVISIBLE, unlike GONE, keeps the button's space, so
                                            // neighbouring views stay in place either way.
                                            if (WalletUtils.isAvailable(this)) {
                                                (binding.actionButton as Button).visibility = View.VISIBLE
                                            } else {
                                                (binding.actionButton as Button).visibility = View.INVISIBLE
                                            }

                                            (binding.actionButton as Button).setOnClickListener(ButtonClickListener(this, 1))
                                            viewModel.updateWalletResponse.observe(this, FunctionObserver(0, WalletListCallback(this, 4)))

                                            viewModel.checkWalletResponse.observe(this, FunctionObserver(0, WalletListCallback(this, 5)))

                                            viewModel.loadingState.observe(this, FunctionObserver(0, WalletListCallback(this, 6)))

                                            viewModel.status.observe(this, FunctionObserver(0, WalletListCallback(this, 0)))
                                            // Returning here skips the throw below, which only
                                            // runs when some lookup came back null.
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into the package, type and entry name of the
        // missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onResume() {
        super.onResume()
        // The stored email is used as the user id for the job.
        val userID: String = AppUtils2.getPreference(this, "email")
        // Raise the loading flag, then load the wallet ids in the view model's scope
        viewModel.loadingState.value = true
        // The job lives in viewModelScope, so it is cancelled when the view model is cleared, not
        // when the activity pauses, and each onResume starts a new one.
        viewModel.viewModelScope.launch(WalletExceptionHandler(CoroutineExceptionHandler.Key)) {
            WalletIdsProcessJob(viewModel, userID).process()
        }

        // Called without waiting for the job; its result arrives through nextFareCodeResult.
        viewModel.fetchNextFareCode()
    }

    fun navigateToHome() {
        val intent = Intent(this, GFHomeActivity::class.java)
        // CLEAR_TOP makes an existing GFHomeActivity in the task come forward, with the activities
        // above it closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // A stored wallet id means the wallet is fetched before going home
        if (!AppUtils2.getPreference(this, "walletId").equals("No_Data_Assigned", ignoreCase = true)) {
            viewModel.fetchWalletById(AppUtils2.getPreference(this, "walletId"))
            // One observer only: when this runs again, home must not start twice.
            viewModel.walletResult.removeObservers(this)
            // The prepared intent goes to the walletResult observer instead of being started here.
            viewModel.walletResult.observe(this, FunctionObserver(0, DispatchCallback(11, this, intent)))
        } else {
            // A copy of the intent is started, and finish removes this screen from the back stack.
            startActivity(Intent(intent))
            finish()
        }
    }

    /**
     * super is not called, so the default finish does not run; navigateToHome alone decides how
     * the screen closes.
     */
    override fun onBackPressed() {
        navigateToHome()
    }

    companion object {

        const val DEFAULT_FLAG4 = 0
    }

    override fun getActivityName(): String = "RetrieveWalletListActivity"

    // The screen sets its own content; no fragment is placed at start.
    override fun createInitialFragment(): BaseFragment? = null
}
