/*
 * Routes one Function1 implementation to many unrelated callbacks: the integer given at
 * construction picks a branch in invoke, which casts the stored target and the argument to the
 * types that branch expects. Some branches build strings for collections, maps, match groups or
 * type projections. Others react to observed data by updating fragments and activities, such as
 * binding the wallet ticket list, toggling a progress dialog or setting a purchase step title. One
 * branch builds paged search results from a query. Target and arity are fixed at construction, so
 * a mismatched pair fails with a ClassCastException on the first invoke.
 */
package app.launch

import android.view.WindowManager
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData
import app.barcode.TicketDetailFragment
import app.purchase.DialogDismissListener
import app.purchase.LegFilter
import app.settings.SavedAddressesFragment
import app.tickets.PassListFragment
import app.tickets.TicketFragment
import app.wallet2.TicketAdapter
import app.wallet2.TicketListAdapter
import async.SearchRepository
import async.SearchSuspendLambda
import search.SearchSourceFactory
import template.TemplateFragment
import androidx.recyclerview.widget.LinearLayoutManager
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.widget.ListView
import android.widget.TextView
import app.base.BaseActivity
import com.prinovik.base.model.BaseResponse
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.ticketing.models.WalletContents
import java.util.LinkedList
import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/**
 * One function object shared by several callbacks; [arity] selects which callback runs on [target].
 */
class WalletUiLambda(val target: kotlin.Any?, val arity: kotlin.Int) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Any?> {
    /**
     * The return type depends on the branch: UI branches return Unit, formatting branches a
     * String, branch 1 a Boolean and branch 4 a LiveData. Any arity outside 0 to 12 falls through
     * to the map-entry formatter.
     */
    override fun invoke(p: kotlin.Any?): kotlin.Any? =
        when (arity) {
            // The argument is ignored and the no-argument function's result is returned as is.
            0 -> (target as kotlin.Function0<*>).invoke()
            1 -> {
                // The BooleanRef lives in the target and persists across calls, so this acts as a
                // stateful filter. For inputs a, null, b, null the results are true, false, true,
                // true.
                val ref = target as kotlin.jvm.internal.Ref.BooleanRef
                // Only the first null element yields false
                if (!ref.element && p == null) {
                    ref.element = true
                    false
                } else {
                    true
                }
            }
            2 -> {
                // The argument is a group index, and the lookup returns the matched group or null
                // when that group did not take part in the match.
                val i = p as Int
                (target as kotlin.text.MatchGroupCollection)[i]
            }
            3 -> {
                val kTypeProjection = p as kotlin.reflect.KTypeProjection
                target as kotlin.jvm.internal.TypeReference
                val variance = kTypeProjection.variance
                // A null variance marks a star projection. Otherwise the type's text is prefixed
                // by its variance, so an OUT projection of some type T renders as "out T", and
                // INVARIANT adds no prefix.
                if (variance == null) {
                    "*"
                } else {
                    val typeString = kTypeProjection.type.toString()
                    when (variance) {
                        kotlin.reflect.KVariance.INVARIANT -> typeString
                        kotlin.reflect.KVariance.IN -> "in $typeString"
                        kotlin.reflect.KVariance.OUT -> "out $typeString"
                    }
                }
            }
            4 -> {
                val p0 = p as String
                val viewModel = target as async.SearchRepository
                // Each call builds a new Pager for the given query, using 50-item pages, an
                // initial load of 50 instead of the larger default, and no placeholders. cachedIn
                // ties the loaded pages to the view model's scope, so new observers reuse them
                // until that scope is cleared.
                val searchCall = SearchSuspendLambda(viewModel)
                Pager(
                    config = PagingConfig(pageSize = 50, enablePlaceholders = false, initialLoadSize = 50),
                    pagingSourceFactory = SearchSourceFactory(searchCall, p0)
                ).liveData.cachedIn(viewModel.viewModelScope)
            }

            5 -> {
                val bitmap = p as android.graphics.Bitmap?
                target as TemplateFragment
                // A null bitmap leaves the background unchanged and shows an alert dialog with a
                // single negative button.
                if (bitmap != null) {
                    val roundedDrawable = android.graphics.drawable.BitmapDrawable(target.getResources(), bitmap)
                    // binding!! throws if the fragment's view binding has already been released.
                    target.binding!!.imageView2.background = roundedDrawable
                } else {
                    val builder = android.app.AlertDialog.Builder(target.getContext())
                    builder.setTitle(2131886364).setMessage(2131886867)
                        .setNegativeButton(2131886265, DialogDismissListener(7))
                        .show()
                }
                Unit
            }
            6 -> {
                val p0 = p as Boolean
                target as app.settings.SavedAddressesFragment
                // true shows the hosting activity's progress dialog and false dismisses it.
                if (p0)
                    (target.getActivity() as BaseActivity).showProgressDialog()
                else
                    (target.getActivity() as BaseActivity).dismissProgress(false)
                Unit
            }
            7 -> {
                // Null contents are skipped, so the detail view keeps whatever it last showed.
                val walletContents = p as com.prinovik.ticketing.models.WalletContents?
                if (walletContents != null)
                    (target as app.barcode.TicketDetailFragment).bindContents(walletContents!!)
                Unit
            }
            8 -> {
                val ticketList = p as List<com.prinovik.ticketing.models.WalletContents>?
                (target as app.tickets.TicketFragment)
                // Each ticket is sorted into activeItems, which are shown, or ticketIds, which are
                // deleted. Tickets that match neither branch's rules end up in neither list.
                if (ticketList != null) {
                    if (!ticketList.isEmpty()) {

                        val ticketIds = java.util.LinkedList<String>()
                        val activeItems = ArrayList<com.prinovik.ticketing.models.WalletContents>()

                        for (t in ticketList) {
                            // Only identifiers containing "$" qualify here. A "$" ticket of
                            // another type falls through to the later branches. Example:
                            // barcodeTimer 30 and an activation 20000 ms ago keeps the ticket,
                            // since 20000 < 30000. At 40000 ms it is deleted.
                            if(t.identifier!!.contains("$", false) && (t.type == "payAsYouGo" || t.type == "stored_value")){
                                // Elapsed time must be strictly positive, so an activation time
                                // equal to or later than the current time never counts as active.
                                if (t.lastActivationType.equals("NORMAL", true) && System.currentTimeMillis() - t.lastActivationTime < t.barcodeTimer!! * 1000 && System.currentTimeMillis() - t.lastActivationTime > 0) {
                                    activeItems.add(t)
                                } else {
                                    if (t.lastActivationType.equals("BRT Scan", true) && System.currentTimeMillis() - t.lastActivationTime < t.brtTimer * 1000 && System.currentTimeMillis() - t.lastActivationTime > 0) {
                                        activeItems.add(t)
                                    } else {
                                        ticketIds.add(t.identifier!!)
                                    }
                                }
                            } else if (t.type!!.contentEquals("stored_ride")) {
                                // Unlike the other types, an exhausted stored_ride outside every
                                // activation window is dropped from the list but never queued for
                                // deletion.
                                if (t.valueRemaining > 0) {
                                    activeItems.add(t)
                                } else {
                                    if (t.lastActivationType.equals("NORMAL", true) && System.currentTimeMillis() - t.lastActivationTime < t.barcodeTimer!! * 1000 && System.currentTimeMillis() - t.lastActivationTime > 0) {
                                        activeItems.add(t)
                                    } else {
                                        if (t.lastActivationType.equals("BRT Scan", true) && System.currentTimeMillis() - t.lastActivationTime < t.brtTimer * 1000 && System.currentTimeMillis() - t.lastActivationTime > 0) {
                                            activeItems.add(t)
                                        }
                                    }
                                }
                            } else if (t.type!!.contentEquals("period_pass")) {
                                // Pending passes are listed without any expiry check.
                                if ("pending_activation" == t.status) {
                                    activeItems.add(t)
                                } else {
                                    // expired stays -1 unless expirationDate parses to a nonzero
                                    // value. The "0" written below therefore keeps a reset pass
                                    // unexpired. Example: an expiration 1000 ms in the past gives
                                    // expired = 1000.
                                    var expired: kotlin.Long = -1
                                    try {
                                        if (t.expirationDate!!.toLong() != 0L) {
                                            expired = System.currentTimeMillis() - t.expirationDate!!.toLong()
                                            android.util.Log.d("ExpirationDate", (t.expirationDate!!.toLong()).toString())
                                        }
                                    } catch (e: kotlin.Exception) {
                                        // An unparsable expiration date leaves the pass unexpired
                                    }

                                    // Expired pass with instances left: consume one and reset it to pending
                                    if (t.instanceCount > 0 && expired > 0) {
                                        // The pass is changed in place and saved, so it is listed
                                        // below as pending in this same pass. Example:
                                        // instanceCount 2 becomes 1 with status
                                        // pending_activation.
                                        t.instanceCount = t.instanceCount - 1
                                        t.expirationDate = "0"
                                        t.activationDate = "0"
                                        t.lastActivationTime = 0
                                        t.status = "pending_activation"
                                        target.viewModel.saveWalletContents(t)
                                    }

                                    // An expired pass with zero instances is not reset, but
                                    // because 0 >= 0 it is still listed. Only a negative count
                                    // drops the pass.
                                    if (t.instanceCount >= 0) {
                                        activeItems.add(t)
                                    }
                                }
                            } else if (t.type!!.contentEquals("transfer")) {
                                try {
                                    // A null or unparsable expirationDate throws here. The catch
                                    // only logs it, so that transfer is neither listed nor
                                    // deleted.
                                    if (t.expirationDate?.toLong()!! > System.currentTimeMillis() && t.valueRemaining > 0) {
                                        activeItems.add(t)
                                    } else {
                                        if (t.lastActivationType.equals("NORMAL", true) && System.currentTimeMillis() - t.lastActivationTime < t.barcodeTimer!! * 1000 && System.currentTimeMillis() - t.lastActivationTime > 0) {
                                            activeItems.add(t)
                                        } else {
                                            if (t.lastActivationType.equals("BRT Scan", true) && System.currentTimeMillis() - t.lastActivationTime < t.brtTimer * 1000 && System.currentTimeMillis() - t.lastActivationTime > 0) {
                                                activeItems.add(t)
                                            } else {
                                                ticketIds.add(t.identifier!!)
                                            }
                                        }
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // Runs even when ticketIds is empty, and always before buildPendingContents sees
                        // the active items.
                        target.viewModel.deleteByIdentifiers(ticketIds)

                        // Only the list returned from the view model is displayed, not activeItems
                        // directly.
                        val filteredItems = target.viewModel.buildPendingContents(activeItems)

                        if (!filteredItems.isEmpty()) {
                            // Block touches while the list is rebuilt
                            target.requireActivity().window.setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            // sortedWith is stable, so each later sort becomes the main key and
                            // the earlier ones break ties. LegFilter(17)'s order dominates, then
                            // 14's selector, then 16, then 15.
                            val ticketAdapter = TicketAdapter(target.requireActivity(), filteredItems
                                .sortedWith(LegFilter(15))
                                .sortedWith(LegFilter(16))
                                .sortedWith(compareBy(LegFilter(14)))
                                .sortedWith(LegFilter(17)),
                                target.viewModel.loadSubscriptions())
                            with(target.binding!!) {
                                this.ticketsRecycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(target.getActivity())
                                this.ticketsRecycler.adapter = ticketAdapter
                                this.ticketsRecycler.visibility = android.view.View.VISIBLE
                                emptyText.visibility = android.view.View.GONE
                            }
                            // The touch block lasts only while the adapter and layout manager are
                            // swapped in on this thread.
                            target.requireActivity().window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        } else {
                            // Shown when every ticket was filtered out.
                            target.binding!!.emptyText.visibility = android.view.View.VISIBLE
                            target.binding!!.ticketsRecycler.visibility = android.view.View.GONE
                        }
                    } else {
                        // Shown when the observed list itself is empty.
                        target.binding!!.ticketsRecycler.visibility = android.view.View.GONE
                        target.binding!!.emptyText.visibility = android.view.View.VISIBLE
                    }
                }

                // Runs for every emission, including a null list, so emptyText always uses this
                // font.
                val font_regular = android.graphics.Typeface.createFromAsset(target.requireActivity().assets, "fonts/OpenSans-Regular_0.ttf")
                target.binding!!.emptyText.typeface = font_regular
                Unit
            }
            9 -> {
                val p0 = p as List<*>?
                if (p0 != null) {
                    if (p0.isEmpty()) {
                        (target as app.tickets.PassListFragment).binding!!.emptyMessage.visibility =
                            android.view.View.VISIBLE
                    } else {
                        (target as app.tickets.PassListFragment).binding!!.emptyMessage.visibility =
                            android.view.View.GONE
                    }
                    // requireActivity would throw once the fragment is detached, so the adapter is
                    // only replaced while an activity is attached. The empty message above is
                    // updated in either case.
                    if ((target as app.tickets.PassListFragment).getActivity() != null) {
                        val moveListItemAdapter =
                            app.wallet2.TicketListAdapter(target.requireActivity(), p0)
                        target.passList.setAdapter(moveListItemAdapter)
                    }
                }
                Unit
            }
            10 -> {
                // The response is not read, so any emission, including null, finishes the
                // activity.
                val response = p as BaseResponse?
                (target as com.prinovik.brt.TicketBRTPassActivity).finish()
            }
            11 -> {
                val p0 = p as Int?
                (target as com.prinovik.purchase.PurchaseStepsActivity)
                // A null step throws here before the title changes. Steps other than 1 to 3 reuse
                // step 2's title string.
                target.currentStep = p0!!
                val commonStepView = target.binding

                when(p0){
                    1 -> commonStepView.contentLayout.stepTitle.text = target.getString(2131886776)
                    2 -> commonStepView.contentLayout.stepTitle.text = target.getString(2131886724)
                    3 -> commonStepView.contentLayout.stepTitle.text = target.getString(2131886746)
                    else -> commonStepView.contentLayout.stepTitle.text = target.getString(2131886724)
                }
                Unit
            }
            // Returning a placeholder for the collection itself stops toString from recursing
            // forever when a collection contains itself. A null element prints "null".
            12 -> if (p === (target as kotlin.collections.AbstractCollection<*>)) "(this Collection)" else p.toString()
            else -> (p as kotlin.collections.Map.Entry<*, *>).let {
                target as kotlin.collections.AbstractMap<*, *>
                // The key and the value are checked separately against the map. An entry whose
                // value is the map renders as "k=(this Map)".
                val k = if (it.key === target) "(this Map)" else it.key.toString()
                val v = if (it.value === target) "(this Map)" else it.value.toString()
                "$k=$v"
            }
        }
}
