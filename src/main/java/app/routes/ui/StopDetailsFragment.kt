/*
 * Shows one transit stop: its code and name, a favourite toggle backed by the stop DAO, and a list
 * of route patterns built from StopsViewModel data. onResume fetches the stop's details for today
 * and starts a timer aligned to the next minute boundary, which onPause cancels. When an adapter
 * item reports back through showStopDetails, the details are stored and a dialog shows the first
 * arrival in its header and the later ones in a list. nextBusesBinding is only valid between
 * onCreateView and onDestroyView.
 */
package app.routes.ui

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import app.base.BaseActivity
import app.base.BaseFragment
import app.purchase.ParcelableExtras
import app.routes.adapter.BindListener
import app.routes.adapter.NextBusesAdapter
import app.routes.adapter.PatternHolder
import app.routes2.NextBusDialogBinding
import app.trip.address.HostActivity
import app.util2.AppUtils
import app.util2.TimeUtils
import app.util2.AppUtils2.isNetworkAvailable
import app.util2.AppUtils2.setTextColorFromHex
import com.prinovik.databinding.FragmentStopDetailsBinding
import async.DelayedTask
import stops.StopsViewModel
import com.prinovik.R
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.talvevex.ui.GFHomeActivity
import androidx.core.content.ContextCompat as ContextCompatHelper
import app.dialog.AlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer

/**
 * Receives item callbacks from the adapters it creates, because it passes itself to PatternHolder
 * and NextBusesAdapter as the BindListener.
 */
class StopDetailsFragment : BaseFragment(), BindListener {

    /**
     * Binding of the currently open details dialog; set by showStopDetails before bindStopDetails
     * reads it.
     */
    private var detailsBinding: NextBusDialogBinding? = null
    var nextBusesBinding: FragmentStopDetailsBinding? = null
    lateinit var viewModel: StopsViewModel
    var stopDetails: StopDetails? = null
    /**
     * Only one timer is held at a time: onResume creates it and onPause cancels and clears it.
     */
    private var refreshTimer: Timer? = null

    /**
     * Reads the stop from the fragment arguments under the "INTENT_DATA" key on older APIs; from
     * API 33 on it goes through ParcelableExtras. requireArguments throws if the fragment has no
     * arguments.
     */
    private fun getStop(): Stop? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ParcelableExtras.getStopFromBundle(requireArguments()) as Stop?
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable("INTENT_DATA")
        }
    }

    override fun onDestroyView() {
        // Puts the shared header back to an empty title with the top-bar drawable, undoing the
        // title and colour set in onViewCreated.
        super.onDestroyView()
        (activity as GFHomeActivity).setHeaderInfo(
            "",
            ContextCompatHelper.getDrawable(requireContext(),R.drawable.ic_top_bar)!!
        )
        // Drops the view binding so it is not held after the view is destroyed; later callbacks
        // that use it with !! would then throw.
        nextBusesBinding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentStopDetailsBinding.inflate(layoutInflater, container, false)

        nextBusesBinding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if ((activity as HostActivity?) != null) {
            (activity as GFHomeActivity).showSyncLabel()
        }
        val primaryColor = ContextCompatHelper.getColor(requireContext(),R.color.primary)
        val drawable = ColorDrawable(primaryColor)
        val stop = getStop()

        (activity as GFHomeActivity).setHeaderInfo(
            getString(R.string.nearby_stops),
            drawable
        )
        val binding = nextBusesBinding!!
        val drawableTemp = ContextCompatHelper.getDrawable(requireContext(),R.drawable.ic_back)
        binding.backButton.setImageDrawable(
            drawableTemp
        )
        binding.backButton.background = requireContext().getDrawable(R.drawable.back_button_background)

        // With code "12" and name "Main St" the title is "12 - Main St"; a null or empty code
        // shows the name alone.
        if (stop?.code.isNullOrEmpty()) {
            binding.stopName.text = stop?.name
        } else {
            binding.stopName.text =
                "${stop?.code} - ${stop?.name}"
        }

        // ViewModel setup
        viewModel = ViewModelProvider(this, (activity as BaseActivity).sessionManager)[
            StopsViewModel::class.java
        ]
        val recyclerView = binding.busList
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = RouteItemAnimator()

        // Observe ViewModel data
        viewModel.patterns.observe(viewLifecycleOwner) { patternsList ->
            patternsList ?: return@observe
            Log.d("DATA", patternsList.toString())
            val adapter = PatternHolder(patternsList, this, 1)
            recyclerView.adapter = adapter
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.visibility = if (isLoading == true) View.VISIBLE else View.GONE
        }
        viewModel.successEvent.observe(viewLifecycleOwner) { message ->
            message ?: return@observe

            (context as BaseActivity).showAlert(
                getString(R.string.v2_error_title),
                getString(R.string.v2_server_issue),
                false
            )
        }

        stop?.let {
            // Looks for a stored copy of the stop by id and name; when none exists the argument
            // stop is used, so the heart reflects saved favourite state where available.
            val habits = viewModel.repository.database.stopDao().getStop(it.id, it.name)
            val updatedStop: Stop? = habits
            val updatedButtonStop = updatedStop ?: it
            binding.favoriteButton.visibility = View.VISIBLE
            if (updatedButtonStop.isAddedInFavorite) {
                binding.favoriteButton.setImageDrawable(ContextCompatHelper.getDrawable(requireContext(),R.drawable.heart_fill))
            } else {
                binding.favoriteButton.setImageDrawable(ContextCompatHelper.getDrawable(requireContext(),R.drawable.heart_border))
            }
            binding.favoriteButton.setOnClickListener {
                // Flips the flag on the same object the click listener captured, so repeated taps
                // alternate; the whole stop is then written back through the DAO's insertion
                // adapter.
                updatedButtonStop.isAddedInFavorite = !updatedButtonStop.isAddedInFavorite
                viewModel.repository.database.stopDao().insertionAdapterOfStop.insert(updatedButtonStop)
                if (updatedButtonStop.isAddedInFavorite) {
                    AppUtils.trackEvent("RoutesStopFavorite")
                } else {
                    AppUtils.trackEvent("RoutesStopFavorite",mapOf("action" to "remove"))
                }
                if (updatedButtonStop.isAddedInFavorite)
                    binding.favoriteButton.setImageDrawable(
                        ContextCompatHelper.getDrawable(
                            requireContext(),
                            R.drawable.heart_fill
                        )
                    )
                else
                    binding.favoriteButton.setImageDrawable(
                        ContextCompatHelper.getDrawable(
                            requireContext(),
                            R.drawable.heart_border
                        )
                    )
            }
        }
        recyclerView.addOnScrollListener(DismissListener(2))
    }

    override fun onPause() {
        super.onPause()
        // Cancels both the task and its timer so no refresh runs while paused; each onResume
        // schedules a fresh pair.
        viewModel.refreshTask?.cancel()
        refreshTimer?.cancel()
        refreshTimer = null
    }

    override fun onResume() {
        super.onResume()
        val stop = getStop()
        // Offline, nothing is fetched or scheduled and only the error dialog is shown.
        if (isNetworkAvailable(this)) {
            stop!!.id?.let { stopId ->
                val date = SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
                viewModel.fetchStopDetails(stopId, date)

                // Refresh at the start of every following minute
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.SECOND, 0)
                calendar.add(Calendar.MINUTE, 1)
                // Milliseconds are not reset: at 10:15:42.300 the calendar becomes 10:16:00.300,
                // giving an 18000 ms delay.
                val delayMillis = calendar.time.time - System.currentTimeMillis()
                val timer = Timer()
                refreshTimer = timer
                val interval: Long = 60 * 1000 // Repeat every minute
                val task =
                    DelayedTask(
                        0,
                        viewModel,
                        stopId
                    )
                // Runs the task first after delayMillis, then again 60000 ms after each previous
                // run.
                timer.schedule(
                    task,
                    delayMillis,
                    interval
                )
                // Kept on the view model so onPause can cancel it through viewModel.refreshTask.
                viewModel.refreshTask = task
            }
        } else {
            (activity as GFHomeActivity).showErrorDialog()

        }
    }

    /**
     * Throws ClassCastException if the callback value is not a StopDetails; both fields are set
     * before bindStopDetails runs so it does not return early.
     */
    override fun showStopDetails(any: Any) {
        stopDetails = any as StopDetails
        AppUtils.trackEvent("StopDetailsNextBuses")
        val builder = AlertDialogBuilder(requireContext())

        val binding = NextBusDialogBinding.inflate(layoutInflater)
        detailsBinding = binding

        builder.setView(binding.root)

        bindStopDetails()

        val alertDialog = builder.create()
        alertDialog.show()
        AppUtils.trackEvent("RoutesStopRouteDetails")
    }

    /**
     * Fills the open dialog from stopDetails; does nothing unless both stopDetails and
     * detailsBinding are set.
     */
    fun bindStopDetails() {
        val details = stopDetails ?: return
        val binding = detailsBinding ?: return

        val pat = details.pattern.desc
        // Parses the pattern description as HTML, using the legacy mode flag on Android N and
        // later.
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            pat, Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(pat)
        binding.pending.layoutManager = LinearLayoutManager(requireContext())

        binding.pending.apply {
            if (itemDecorationCount == 0)  // To prevent multiple decorations
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        // The first time goes in the header: realtime arrivals show the primary view, scheduled
        // ones hide it. The seconds sum becomes milliseconds, so arrival 30600 plus serviceDay S
        // gives (S + 30600) * 1000. With no times the header text is left as it is.
        details.times.firstOrNull()?.let { time ->
            if (time.realtime) {
                binding.primary.visibility = View.VISIBLE
                binding.secondary.text = TimeUtils.formatTimeOfDay((time.realtimeArrival + time.serviceDay)* 1000L) + " " + TimeUtils.formatTimeUntilMinutes((time.realtimeArrival + time.serviceDay) * 1000L)
            } else {
                binding.primary.visibility = View.GONE
                binding.secondary.text = TimeUtils.formatTimeOfDay((time.scheduledArrival + time.serviceDay)* 1000L) + " " + TimeUtils.formatTimeUntilMinutes(
                    (time.scheduledArrival + time.serviceDay)* 1000L
                )
            }
        }
        // The list gets every time after the first, so a single arrival leaves it empty.
        binding.pending.adapter = NextBusesAdapter(details.times.drop(1), this)
        // Set the text using binding
        val spannableString = SpannableString(spanned)

        // Zero-length colour span at the start of the description
        val routeColor = ContextCompatHelper.getColor(requireContext(), R.color.tripPlanText)
        spannableString.setSpan(
            ForegroundColorSpan(routeColor), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Apply the colored string to the binding text
        binding.queue.text = spannableString
        // When the route has a colour, it is applied to the description text after the text is
        // set.
        details.route?.color?.let { binding.queue.setTextColorFromHex(it) }
    }
}
