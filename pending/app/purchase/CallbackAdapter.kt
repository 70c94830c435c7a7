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
import collection.PendingRequestMap
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.talvevex.ui.PlacesActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.firebase.FirebaseCommonRegistrar
import components.Component
import app.core.ComponentFactory
import container.ComponentContainer
import inject.ProviderListener
import inject.ProviderSource
import messaging.IntentProcessor
import messaging.RequestDeduplicator
import messaging.VersionExtractor
import metrics.PayloadError
import persistence.DatabaseFunction
import persistence.EventMetadata
import persistence.EventRecord
import persistence.EventStore
import places.GeocodeResultListener
import platforminfo.LibraryVersion
import priority.EventPriority
import synchronization.CriticalSection
import transport.EventContext
import transit.model.TripStop
import uploader.EventSession
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

/**
 * One class serves several callback interfaces. tag picks the branch in create, onComplete and
 * execute, and first and second are cast to whatever each method expects, so a mismatched pair
 * fails with ClassCastException when called.
 */
class CallbackAdapter(
	val tag: Int,
	val first: Any,
	val second: Any
) : OnCompleteListener<Any>,
	ProviderSource, CriticalSection, DatabaseFunction, Continuation<Any, Any>, ComponentFactory, OnFailureListener {

	/**
	 * Removes this key from the pending map once the task finishes and returns the same task
	 * unchanged, so the key no longer counts as pending.
	 */
	override fun then(source: Task<Any>): Any {
		val deduplicator = first as RequestDeduplicator
		val str = second as String
		// Locks on the deduplicator itself, so the removal cannot interleave with other code
		// synchronized on it.
		synchronized(deduplicator) {
			(deduplicator.pendingRequests as PendingRequestMap).remove(str)
			return source
		}
	}

	/**
	 * Tag 7 builds a LibraryVersion whose string depends on the extractor kind. Every other tag
	 * builds the component from its factory inside a trace section named after it.
	 */
	override fun create(env: ComponentContainer): Any = when (tag) {
		7 -> {
			val context = env.get(Context::class.java) as Context
			val versionCode =
				when ((second as VersionExtractor).kind) {
					12 -> context.applicationInfo?.targetSdkVersion?.toString().orEmpty()
					13 -> {
						val applicationInfo = context.applicationInfo
						// ApplicationInfo.minSdkVersion exists only from API 24 (N), so older
						// devices get an empty string.
						if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							applicationInfo.minSdkVersion.toString()
						} else {
							""
						}
					}

					14 -> {
						val apiLevel = Build.VERSION.SDK_INT
						val pm = context.packageManager

						// The checks run in order and the first match wins, so a device reporting
						// both television and watch is labelled "tv". The automotive and embedded
						// feature constants exist only from M and O.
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
						// A null installer name gives an empty string rather than a null version.
						if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
					}
				}
			LibraryVersion(first as String, versionCode)
		}

		else -> {
			val name = first as String
			val component = second as Component

			// endSection sits in finally so begin and end stay paired even when the factory
			// throws.
			try {
				Trace.beginSection(name)
				component.factory.create(env)
			} finally {
				Trace.endSection()
			}
		}
	}

	/**
	 * Forwards the listener to both sources, first then second.
	 */
	override fun handle(source: ProviderListener) {
		(first as ProviderSource).handle(source)
		(second as ProviderSource).handle(source)
	}

	/**
	 * Returns at most batchSize records: first those with the query's priority, then the other
	 * priorities in enum order to fill the rest.
	 */
	override fun apply(db: Any?): Any {
		// Load all events of the given type first.
		val database = db as SQLiteDatabase
		val store = first as EventStore
		val batchSize = store.config.loadBatchSize
		val query = second as EventContext
		val events = store.loadEvents(database, query, batchSize)

		// Top up with events of the other priorities until the configured batch size is reached.
		for (priority in EventPriority.values()) {
			if (priority == query.priority) {
				continue
			}

			// This is recomputed each pass because events grows. For example, batchSize 50 with 42
			// loaded asks the next priority for 8.
			val remainingEventsToLoad = batchSize - events.size
			if (remainingEventsToLoad <= 0) {
				break
			}

			val priorityQuery = query.withPriority(priority)
			val priorityEvents = store.loadEvents(database, priorityQuery, remainingEventsToLoad)
			events.addAll(priorityEvents)
		}

		// Load the metadata of the loaded events.
		val selectionClause = StringBuilder("event_id IN (")
		// Ids are comma-joined, so ids 3, 7 and 9 give "event_id IN (3,7,9)".
		for (i in events.indices) {
			selectionClause.append(events[i].id)
			if (i < events.size - 1) {
				selectionClause.append(',')
			}
		}
		selectionClause.append(')')
		val metadataCursor = database.query(
			"event_metadata", arrayOf(
				"event_id",
				"name",
				"value"
			), selectionClause.toString(), null, null, null, null
		)

		// Map the metadata back to their appropriate events.
		val eventIdToMetadataMap = HashMap<Long, MutableSet<EventMetadata>>()
		// Closing the cursor in finally releases it even if reading a row throws.
		try {
			while (metadataCursor.moveToNext()) {
				val eventId = metadataCursor.getLong(0)

				// Groups rows by event id, creating the set on the first row seen for that id.
				val metadataSet =
					eventIdToMetadataMap[eventId] ?: HashSet<EventMetadata>().also {
						eventIdToMetadataMap[eventId] = it
					}

				val metadata = EventMetadata(
					metadataCursor.getString(1),
					metadataCursor.getString(2)
				)

				metadataSet.add(metadata)
			}
		} finally {
			metadataCursor.close()
		}

		// Replace the events list with updated EventRecords that contain metadata.
		val eventsIterator = events.listIterator()
		// The list iterator replaces entries in place, keeping the order built above.
		while (eventsIterator.hasNext()) {
			val event = eventsIterator.next()

			// If an event doesn't have metadata, then we don't need to modify it.
			if (!eventIdToMetadataMap.containsKey(event.id)) {
				continue
			}

			val eventId = event.id
			// Rebuilds the event with all its metadata added. The record keeps its original id and
			// context.
			val newEvent =
				event.event.toBuilder().let { builder ->
					eventIdToMetadataMap[eventId]!!.forEach {
						builder.addMetadata(it.name, it.value)
					}
					builder.build()
				}

			eventsIterator.set(
				EventRecord(
					eventId,
					event.context,
					newEvent
				)
			)
		}

		return events
	}

	/**
	 * Tag 0 shows or hides the Google Pay rows from the readiness result. Other tags pass the
	 * intent to the processor.
	 */
	override fun onComplete(task: Task<Any>) {
		when(tag) {
			0 -> {
				if (task.isSuccessful) {
					val result = task.result
					val isTapAndPay = result as Boolean
					val fragment = first as PurchaseFragment
					// When the fragment has no context, the rows are hidden as if the check
					// returned false.
					if (isTapAndPay && fragment.context != null) {
						val binding = fragment.binding!!

						binding.googlePayRadio.visibility = View.VISIBLE

						binding.googlePayLogo.visibility = View.VISIBLE

						binding.googlePayTitle.visibility = View.VISIBLE

						binding.googlePayDivider.visibility = View.VISIBLE
						// Choosing Google Pay clears the selected flag on every saved card and
						// gives the list to the adapter, so only one option appears chosen. A null
						// card list becomes an empty list.
						binding.googlePayRadio.isChecked = true
						fragment.viewModel.selectedPaymentOption = PurchaseViewModel.PaymentOption(PaymentMethod.GooglePay)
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
					// The failure is only logged, so the Google Pay rows keep their current
					// visibility.
					Log.w("isReadyToPay failed", (second as Task<*>).exception)
				}
			}
			else -> {
				(first as IntentProcessor).process(second as Intent)
			}
		}
	}

	/**
	 * When the place lookup fails, the prediction's text and place id become the selection with
	 * zero coordinates, and the typed text is geocoded instead.
	 */
	override fun onFailure(exception: Exception) {
		val stop = TripStop(
			(second as AutocompletePrediction).getFullText(null).toString(), (second as AutocompletePrediction).placeId,
			"", 0.0, 0.0, 0L, 0L, 1, 1, 1, true
		)
		(first as PlacesActivity).selectedPlace = stop
		val geocoder = Geocoder((first as PlacesActivity), Locale.getDefault())
		try {
			// From Tiramisu the result arrives through a listener. Earlier releases use the
			// blocking call, capped at one address.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				GeocoderCompat.getFromLocationName(geocoder, (first as PlacesActivity).autoCompleteTextView.text.toString(), GeocodeResultListener((first as PlacesActivity)))
			} else {
				@Suppress("DEPRECATION")
				val addresses = geocoder.getFromLocationName((first as PlacesActivity).autoCompleteTextView.text.toString(), 1)
				PlacesActivity.showAddresses((first as PlacesActivity), addresses)
			}
		} catch (error: IOException) {
			// An IOException is only logged, and the progress indicator is still hidden below.
			Log.e((first as PlacesActivity).logTag, "geoLocate: IOException: ${error.message}")
		}
		(first as PlacesActivity).showProgress(false)
		(first as PlacesActivity).mService = null
	}

	/**
	 * Tag 2 deletes events by id. Other tags record each map entry as a dropped event with
	 * INVALID_PAYLOD.
	 */
	override fun execute(): Any? = when (tag) {
		2 -> {
			val session = first as EventSession
			val eventDispatcher = session.eventStore as EventStore
			val keys = second as Iterable<*>

			// An empty key set issues no DELETE at all.
			if (keys.iterator().hasNext()) {
				val entries = EventStore.joinIds(keys)
				val statement = "DELETE FROM events WHERE _id in $entries"
				eventDispatcher.getDatabase().compileStatement(statement).execute()
			}
			null
		}

		else -> {
			val session = first as EventSession
			for ((key, value) in (second as HashMap<*, *>).entries) {
				// Map values must be Int. Each is widened to Long before being recorded.
				val id = (value as Int).toLong()
				(session.metricsStore as EventStore).recordDroppedEvents(
					id,
					PayloadError.INVALID_PAYLOD,
					key as String
				)
			}
			null
		}
	}
}
