/*
 * One class serves as several callback types from Firebase components, Play services tasks and the
 * datatransport synchronization guard. The caller picks the role by the interface it registers the
 * adapter under, and tag picks the branch inside methods that have more than one. The immutable
 * first and second carry the objects each branch casts to, so an adapter built with types that
 * don't fit its role fails with ClassCastException when called. Payment readiness and place lookup
 * results update CardPaymentFragment and PlacesActivity, and the other roles delegate to stores,
 * component factories and handlers.
 */
package app.purchase

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.location.Geocoder
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import app.purchase2.PaymentMethod
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.talvevex.ui.PlacesActivity
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.platforminfo.LibraryVersionComponent
import messaging.IntentProcessor
import app.trip.address.GeocodeResultListener
import transit.model.TripStop
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

class CallbackAdapter(
	val tag: Int,
	val first: Any,
	val second: Any
) : OnCompleteListener<Any>,
	Deferred.DeferredHandler<Any?>, SynchronizationGuard.CriticalSection<Any?>, Continuation<Any, Any>, ComponentFactory<Any>, OnFailureListener {

	/**
	 * Ignores tag and hands back the same task it received, so whatever is chained after this
	 * continuation still sees the original result.
	 */
	override fun then(source: Task<Any>): Any {
		// Firebase messaging's request deduplicator is package-private: first is its map of
		// pending requests.
		val pendingRequests = first as MutableMap<*, *>
		val str = second as String
		// Locks on the map itself, so the removal cannot interleave with other code synchronized
		// on it.
		synchronized(pendingRequests) {
			pendingRequests.remove(str)
			return source
		}
	}

	/**
	 * Tag 7 builds a library version component whose value comes from the context, chosen by
	 * second: 12 gives the target SDK, 13 the min SDK, 14 the device form factor, anything else
	 * the installer name. Other tags run the given component's factory inside a trace section.
	 */
	override fun create(env: ComponentContainer): Any = when (tag) {
		7 -> {
			val context = env.get(Context::class.java) as Context
			val versionCode =
				when (second as Int) {
					// A null applicationInfo yields an empty string through orEmpty.
					12 -> context.applicationInfo?.targetSdkVersion?.toString().orEmpty()
					13 -> {
						val applicationInfo = context.applicationInfo
						// The minSdkVersion field exists only from API 24, so older devices get an
						// empty string.
						if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							applicationInfo.minSdkVersion.toString()
						} else {
							""
						}
					}

					14 -> {
						val apiLevel = Build.VERSION.SDK_INT
						val pm = context.packageManager

						// The first matching feature wins, so a device reporting both television
						// and automotive gives "tv"; phones and tablets match nothing and get an
						// empty string.
						when {
							pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) -> "tv"
							pm.hasSystemFeature(PackageManager.FEATURE_WATCH) -> "watch"
							apiLevel >= Build.VERSION_CODES.M &&
							pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) -> "auto"
							apiLevel >= Build.VERSION_CODES.O &&
							pm.hasSystemFeature(PackageManager.FEATURE_EMBEDDED) -> "embedded"
							else -> ""
						}
					}

					else -> {
						val installerPackageName =
							context.getPackageManager().getInstallerPackageName(context.getPackageName())
						// Spaces and slashes become underscores, for example "a b/c" becomes
						// "a_b_c"; no reported installer gives an empty string.
						if (installerPackageName != null) installerPackageName.replace(' ', '_').replace('/', '_') else ""
					}
				}
			// LibraryVersion is package-private; the public component of the same name and version
			// builds it.
			LibraryVersionComponent.create(first as String, versionCode).factory.create(env)
		}

		else -> {
			val name = first as String
			val component = second as Component<*>

			// The finally block closes the section even when the factory throws, keeping begin and
			// end paired on this thread.
			try {
				Trace.beginSection(name)
				component.factory.create(env)
			} finally {
				Trace.endSection()
			}
		}
	}

	/**
	 * Both handlers get the same provider, first then second; if the first throws, the second is
	 * never called.
	 */
	override fun handle(source: Provider<Any?>) {
		(first as Deferred.DeferredHandler<Any?>).handle(source)
		(second as Deferred.DeferredHandler<Any?>).handle(source)
	}

	/**
	 * Returns the next batch of stored events, with their metadata, for the transport context in
	 * second; the store's own loadBatch does this (its SQLite loading steps are internal).
	 */
	fun apply(db: Any?): Any {
		val store = first as EventStore
		val query = second as TransportContext
		return store.loadBatch(query)
	}

	override fun onComplete(task: Task<Any>) {
		when(tag) {
			0 -> {
				if (task.isSuccessful) {
					val result = task.result
					// The result must be a non-null Boolean, otherwise the cast throws.
					val isTapAndPay = result as Boolean
					val fragment = first as CardPaymentFragment
					// Only a positive result with the fragment still attached reveals the pay
					// option; every other case hides its four views.
					if (isTapAndPay && fragment.context != null) {
						val binding = fragment.binding!!

						binding.googlePayRadio.visibility = View.VISIBLE

						binding.googlePayLogo.visibility = View.VISIBLE

						binding.googlePayTitle.visibility = View.VISIBLE

						binding.googlePayDivider.visibility = View.VISIBLE
						// Checking the radio and setting the view model together makes the pay
						// option the default selection.
						binding.googlePayRadio.isChecked = true
						fragment.viewModel.selectedPaymentOption = PurchaseViewModel.PaymentOption(PaymentMethod.GooglePay)
						// toMutableList copies the list but not the cards, so clearing isSelected
						// also changes the fragment's own saved cards; with no saved cards the
						// adapter gets an empty list.
						val newList = fragment.savedCards?.toMutableList()
						newList?.forEach { it.isSelected = false }
						val adapter = fragment.savedCardsAdapter
						if (adapter != null) {
							adapter.items = newList ?: ArrayList()
							adapter.notifyDataSetChanged()
						}
					}  else {
						val binding = fragment.binding!!
						binding.googlePayRadio.visibility = View.GONE

						binding.googlePayLogo.visibility = View.GONE

						binding.googlePayTitle.visibility = View.GONE

						binding.googlePayDivider.visibility = View.GONE
					}
				} else {
					Log.w("isReadyToPay failed", (second as Task<*>).exception)
				}
			}
			else -> {
				(first as IntentProcessor).process(second as Intent)
			}
		}
	}

	/**
	 * The exception is not inspected: the stop is built from the prediction's full text and place
	 * id with zero coordinates, and the typed text is geocoded instead, asking for at most one
	 * address.
	 */
	override fun onFailure(exception: Exception) {
		val stop = TripStop(
			(second as AutocompletePrediction).getFullText(null).toString(), (second as AutocompletePrediction).placeId,
			"", 0.0, 0.0, 0L, 0L, 1, 1, 1, true
		)
		(first as PlacesActivity).selectedPlace = stop
		val geocoder = Geocoder((first as PlacesActivity), Locale.getDefault())
		try {
			// From API 33 the listener overload returns at once and the result reaches
			// GeocodeResultListener later; older versions block on the synchronous call and show
			// the addresses here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				geocoder.getFromLocationName((first as PlacesActivity).autoCompleteTextView.text.toString(), 1, GeocodeResultListener((first as PlacesActivity)))
			} else {
				@Suppress("DEPRECATION")
				val addresses = geocoder.getFromLocationName((first as PlacesActivity).autoCompleteTextView.text.toString(), 1)
				PlacesActivity.showAddresses((first as PlacesActivity), addresses)
			}
		} catch (error: IOException) {
			// An IOException is only logged; progress is still hidden and mService cleared below.
			Log.e((first as PlacesActivity).logTag, "geoLocate: IOException: ${error.message}")
		}
		(first as PlacesActivity).showProgress(false)
		(first as PlacesActivity).mService = null
	}

	/**
	 * Tag 2 deletes delivered events from the store. Other tags record each map entry as a dropped
	 * event with INVALID_PAYLOD.
	 */
	override fun execute(): Any? = when (tag) {
		2 -> {
			val store = first as EventStore
			val events = second as Iterable<PersistedEvent>
			// An empty event set issues no DELETE at all.
			if (events.iterator().hasNext()) {
				store.recordSuccess(events)
			}
			null
		}

		else -> {
			val metricsStore = first as ClientHealthMetricsStore
			// Each key is the log source and each value its dropped count as an Int, widened to
			// Long; any other value type throws ClassCastException.
			for ((key, value) in (second as HashMap<*, *>).entries) {
				val id = (value as Int).toLong()
				metricsStore.recordLogEventDropped(
					id,
					LogEventDropped.Reason.INVALID_PAYLOD,
					key as String
				)
			}
			null
		}
	}
}
