/*
 * Shows the user's alerts in a list and lets them switch push-notification topics on or off. It
 * builds its view binding by hand and pulls route and alert data from an activity-scoped
 * RouteViewModel. It stores each topic choice in the shared "RTC" preferences. The topic helpers
 * subscribe or unsubscribe through PushNotificationUtil and save the inverse flag, so a stored
 * true means "off". When the notification permission is denied on newer Android versions, every
 * topic is switched off each time the fragment resumes.
 */
package app.alerts

import alert2.PushNotificationUtil
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat as ContextCompatHelper
import app.error.RouteViewModel
import com.google.gson.Gson
import app.listutil.ListUtils
import app.purchase.ActivityResultHandler
import app.purchase.LiveDataObserver
import app.trip.address.HostActivity
import app.util2.AppUtils2
import androidx.viewbinding.ViewBindings
import com.prinovik.R
import com.prinovik.databinding.AlertSwitchRowBinding
import com.prinovik.alerts.model.Alert
import app.base.BaseActivity
import app.base.BaseFragment
import com.prinovik.base.model.AppConfigResponse.Pushnotifications
import com.prinovik.routes.model.Route
import com.prinovik.talvevex.ui.GFHomeActivity

class AlertsFragment : BaseFragment() {

    /**
     * Set only in onCreateView and cleared in onDestroyView; every binding!! access assumes the
     * view currently exists.
     */
    var binding: AlertsBinding? = null
    /**
     * Assigned in onViewCreated, so getViewModel, and with it setRouteTopics, throws
     * UninitializedPropertyAccessException if called before that point.
     */
    private lateinit var viewModel: RouteViewModel
    /**
     * Passed to the adapter by updateRouteList; while it is empty, that method shows the
     * empty-state text.
     */
    var routes: List<Alert> = ArrayList()
    var filterText: String? = ""


    fun getViewModel(): RouteViewModel {
        return viewModel
    }


    /**
     * Acts only on API 33 and above, where POST_NOTIFICATIONS is a runtime permission; when it is
     * granted, or on older APIs, nothing changes.
     */
    fun syncNotificationTopics() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompatHelper.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            )
            // Without notification permission, unsubscribe from every alert topic
            if (granted != PackageManager.PERMISSION_GRANTED) {

                val prefs = requireContext()

                // The saved config is parsed only when the stored value differs from the marker
                // string, so a missing config yields null and the agency and system topics are
                // left untouched.
                val saved: Pushnotifications? =
                    if (AppUtils2.getRtcString(prefs, "pushnotifications") != "No_Data_Assigned") {
                        Gson().fromJson(
                            AppUtils2.getRtcString(prefs, "pushnotifications"),
                            Pushnotifications::class.java
                        ) as Pushnotifications?
                    } else null

                saved?.let {
                    setAlertTopics(it, false)
                }

                // Runs even when no config was saved, so route topics are always unsubscribed when
                // permission is denied.
                setRouteTopics(false)


            }
        }
    }


    /**
     * Throws NullPointerException on a null alert; the header and description reach
     * AlertDetailFragment under the keys "alertHeader" and "alertMessage".
     */
    fun showAlertDetail(alert: Alert?) {
        val bundle = Bundle()
        bundle.putString("alertHeader", alert!!.header)
        bundle.putString("alertMessage", alert.description)

        val detailFragment: Fragment = AlertDetailFragment()
        detailFragment.arguments = bundle

        // The back-stack entry makes the back button return from the detail view to this list.
        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        fragmentTransaction
            .replace(R.id.fragment_content, detailFragment, null)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Builds a new adapter over the current routes on every call, rather than updating an existing
     * one.
     */
    fun updateRouteList() {
        val routeAdapter: BaseAdapter = RouteAdapter(this, requireActivity(), routes)
        (binding!!.routeList as ListView?)!!.setAdapter(routeAdapter)
        if (!routes.isEmpty()) {
            (binding!!.emptyText as TextView?)!!.visibility = View.GONE
        } else {
            (binding!!.emptyText as TextView?)!!.visibility = View.VISIBLE
        }
        routeAdapter.notifyDataSetChanged()
    }

    /**
     * The saved flags are the inverse of status. For example, status=false unsubscribes both
     * topics and stores true under both keys, so onViewCreated later shows the switch unchecked.
     * Throws if pushNotifications is null.
     */
    fun setAlertTopics(pushNotifications: Pushnotifications?, status: Boolean) {
        PushNotificationUtil.updateTopicSubscription(pushNotifications!!.agencyAlertsTopic, status)
        PushNotificationUtil.updateTopicSubscription(pushNotifications.systemAlertsTopic, status)
        AppUtils2.saveRtcBoolean(requireContext(), "agencyAlertsTopic", !status)
        AppUtils2.saveRtcBoolean(requireContext(), "systemAlertsTopic", !status)
    }

    fun setRouteTopics(status: Boolean) {

        // The routes are copied before iterating. A null list skips the loop, but the
        // "routesNotification" flag is still saved.
        val routeValues = getViewModel().loadRoutes()
        val routeList: List<Route?>? =
            ListUtils.toList(ListUtils.copyOf<Route?>(routeValues as List<Route?>?))

        if (routeList != null) {
            for (route: Route? in routeList) {
                // Every entry must be non-null, or route!! throws partway through and earlier
                // routes keep their new state.
                PushNotificationUtil.updateTopicSubscription(route!!.alertTopic, status)
            }
        }

        AppUtils2.saveRtcBoolean(requireContext(), "routesNotification", !status)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each required child is looked up in a fixed order, with i holding the ID being checked.
        // The first missing view falls through to the exception below, which names that ID's
        // resource.
        val inflate = inflater.inflate(2131558487, container, false)
        var i = 2131361893
        var findViewById: View? = ViewBindings.findChildViewById<View>(inflate, i)
        if (findViewById != null) {
            val bindView: AlertSwitchRowBinding = AlertSwitchRowBinding.bind(findViewById)
            i = 2131361901
            findViewById = ViewBindings.findChildViewById<View>(inflate, i)
            if (findViewById != null) {
                val listView: ListView = findViewById as ListView
                i = 2131362451
                findViewById = ViewBindings.findChildViewById<View>(inflate, i)
                if (findViewById != null) {
                    val textView: TextView = findViewById as TextView
                    i = 2131362570
                    findViewById = ViewBindings.findChildViewById<View>(inflate, i)
                    if (findViewById != null) {
                        val progressBar: ProgressBar = findViewById as ProgressBar
                        i = 2131362626
                        findViewById = ViewBindings.findChildViewById<View>(inflate, i)
                        if (findViewById != null) {
                            val bindView2: AlertSwitchRowBinding = AlertSwitchRowBinding.bind(findViewById)
                            // This lookup does not update i beforehand, so the else branch sets it
                            // so that the error names this view.
                            findViewById = ViewBindings.findChildViewById<View>(inflate, 2131362832) as TextView?
                            if (findViewById != null) {
                                i = 2131362848
                                findViewById = ViewBindings.findChildViewById<View>(inflate, i)
                                if (findViewById != null) {
                                    val bind: AlertsBinding? =
                                        AlertsBinding(
                                            inflate as RelativeLayout,
                                            bindView,
                                            listView,
                                            textView,
                                            progressBar,
                                            (bindView2 as AlertSwitchRowBinding?)!!,
                                            findViewById as CardView,
                                            7
                                        )
                                    // The binding is only assigned once every required view has
                                    // been found.
                                    this.binding = bind
                                    return inflate
                                }
                            } else {
                                i = 2131362832
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(
            i
        )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references so the fragment does not hold the destroyed hierarchy while
        // it sits on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Checks the permission again on every resume, so a permission withdrawn while the
        // fragment was paused switches the topics off on return.
        syncNotificationTopics()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity's ViewModelStore, so fragments of the same activity share one
        // instance. The factory comes from BaseActivity, and the cast fails for any other host.
        viewModel = ViewModelProvider(
            requireActivity().viewModelStore,
            (activity as BaseActivity).getSessionManager(),
            requireActivity().defaultViewModelCreationExtras
        ).get(RouteViewModel::class.java)
        if (activity as HostActivity? != null) {
            (activity as GFHomeActivity?)!!.hideSyncLabel()
        }

        (binding!!.emptyText as TextView?)!!.visibility = View.GONE
        (binding!!.routeList as ListView?)!!.setOnItemClickListener(RouteItemClickListener(this))

        // Loading starts before the observers below are attached; LiveData delivers the latest
        // value to them once the view lifecycle is active.
        getViewModel().startLoading()

        // Tied to the view lifecycle owner, so callbacks stop after onDestroyView; the three
        // observers differ only by the integer passed to ViewModelObserver.
        getViewModel().routes
            .observe(getViewLifecycleOwner(), LiveDataObserver(8, ViewModelObserver(this, 0)))
        getViewModel().alertTopics
            .observe(getViewLifecycleOwner(), LiveDataObserver(8, ViewModelObserver(this, 1)))
        getViewModel().loadingState
            .observe(getViewLifecycleOwner(), LiveDataObserver(8, ViewModelObserver(this, 2)))

        // Runs here in addition to the call in onResume, which follows shortly after on the first
        // display.
        syncNotificationTopics()

        val context = requireContext()
        // A null result leaves the whole alerts card in its layout-defined visibility and attaches
        // no switch listeners.
        val pushNotifications = PushNotificationUtil.getPushNotifications(context)
        if (pushNotifications != null) {

            // The card is shown first and hidden again below if neither alert type is enabled.
            AppUtils2.setVisible(binding!!.alertsCard as CardView, true)

            if (pushNotifications.enableAgencyAlerts) {

                AppUtils2.setVisible(
                    (binding!!.agencyAlerts as AlertSwitchRowBinding).switchRow as LinearLayout,
                    true
                )

                // Shared "RTC" preferences are created lazily on first use
                var agencyPreferences = AppUtils2.sharedPreferences
                // The same lazy initialisation repeats before each read, so whichever block runs
                // first creates and caches the "RTC" preferences.
                if (agencyPreferences == null) {
                    agencyPreferences = requireContext().getSharedPreferences("RTC", Context.MODE_PRIVATE)
                    AppUtils2.sharedPreferences = agencyPreferences
                }
                ((binding!!.agencyAlerts as AlertSwitchRowBinding).alertSwitch as Switch).isChecked =
                    !agencyPreferences!!.getBoolean("agencyAlertsTopic", false)

                // Both reads set the same agency switch, so the systemAlertsTopic value read here
                // decides its final checked state. A missing key defaults to false, which shows
                // the switch as checked.
                var systemPreferences = AppUtils2.sharedPreferences
                if (systemPreferences == null) {
                    systemPreferences = requireContext().getSharedPreferences("RTC", Context.MODE_PRIVATE)
                    AppUtils2.sharedPreferences = systemPreferences
                }
                ((binding!!.agencyAlerts as AlertSwitchRowBinding).alertSwitch as Switch).isChecked =
                    !systemPreferences!!.getBoolean("systemAlertsTopic", false)
                ((binding!!.agencyAlerts as AlertSwitchRowBinding).alertLabel as TextView).text = getString(R.string.agency_alert)
                ((binding!!.agencyAlerts as AlertSwitchRowBinding).alertSwitch as Switch).setOnCheckedChangeListener(
                    AgencyAlertSwitchListener(
                        this,
                        pushNotifications
                    )
                )
            }

            // The favourite-route row reads "routesNotification", the flag written by
            // setRouteTopics, with the same inverted meaning.
            if (pushNotifications.enableFavouriteRouteAlerts) {
                AppUtils2.setVisible(
                    (binding!!.routeAlerts as AlertSwitchRowBinding).switchRow as LinearLayout,
                    true
                )

                var routePreferences = AppUtils2.sharedPreferences
                if (routePreferences == null) {
                    routePreferences = requireContext().getSharedPreferences("RTC", Context.MODE_PRIVATE)
                    AppUtils2.sharedPreferences = routePreferences
                }
                ((binding!!.routeAlerts as AlertSwitchRowBinding).alertSwitch as Switch).isChecked =
                    !routePreferences!!.getBoolean("routesNotification", false)
                ((binding!!.routeAlerts as AlertSwitchRowBinding).alertLabel as TextView).text = getString(R.string.route_alerts)
                ((binding!!.routeAlerts as AlertSwitchRowBinding).alertSwitch as Switch).setOnCheckedChangeListener(
                    RouteAlertSwitchListener(
                        this,
                        0
                    )
                )
            }

            // For example, a config with enableAgencyAlerts=false and
            // enableFavouriteRouteAlerts=false hides the card that was made visible above.
            if (!pushNotifications.enableFavouriteRouteAlerts && !pushNotifications!!.enableAgencyAlerts) {
                AppUtils2.setVisible(binding!!.alertsCard as CardView, false)
            }
        }

        (binding!!.routeList as ListView?)!!.setOnScrollListener(RouteScrollListener())

    }

    /**
     * Registered as a property initializer so that it runs during fragment construction, before
     * the fragment is created, which registerForActivityResult requires; results go to
     * ActivityResultHandler.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityResultHandler(this, 8))


}
