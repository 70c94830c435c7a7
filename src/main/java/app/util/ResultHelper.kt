package app.util

import adapters.InsertionAdapter
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.provider.FontsContractCompat
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId
import app.network.DataApiService
import app.util2.AppUtils2
import app.util2.apiResult
import com.prinovik.base.ZentalioApp
import app.work.WorkUtils
import com.bumptech.glide.load.data.DataFetcher
import com.prinovik.base.data.local.AppDatabase_Impl
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.zxing.NotFoundException
import com.google.zxing.ResultPoint
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.GridSampler
import com.google.zxing.common.PerspectiveTransform
import com.google.zxing.common.detector.MathUtils
import com.google.zxing.common.detector.WhiteRectangleDetector
import com.google.zxing.qrcode.detector.AlignmentPattern
import com.google.zxing.qrcode.detector.Detector
import com.google.zxing.qrcode.detector.FinderPattern
import crashlytics.ReportController
import crashlytics.StartupTask
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import model.DeleteStatement
import result.ApiResult
import result.ErrorResult
import result.SuccessResult
import retrofit2.Call
import retrofit2.CallAdapter
import crashlytics.AppSettings
import trips.RecentTrip

/**
 * Multi-purpose holder; [noInspectionReason] tells which role an instance plays,
 * [first] and [second] hold the objects that role works with.
 */
open class ResultHelper : Factory<Any?>, SuccessContinuation<Any?, Any?>, CallAdapter<Any?, Any?>, DataFetcher.DataCallback<Any?>, OnCompleteListener<Any?> {
    /**
     * Role selector, fixed at construction; constructor(kind) branches on it, and toString reads
     * it (6 prints insets bounds).
     */
    @JvmField
    val noInspectionReason: Int

    /**
     * Primary object of the role: a database, service, image, lock, state flow, callback or
     * collection, depending on the constructor.
     */
    @JvmField
    var first: Any? = null

    /**
     * Secondary object of the role, such as an adapter, API key, token map, handler or downstream
     * callback.
     */
    @JvmField
    var second: Any? = null

    constructor(kind: Int, first: Any?, second: Any?) {
        noInspectionReason = kind
        this.first = first
        this.second = second
    }

    /**
     * group is ignored; only the text view and anchor are kept.
     */
    constructor(group: ViewGroup?, view: TextView?, anchor: View?, kind: Int) {
        noInspectionReason = kind
        first = view
        second = anchor
    }

    /**
     * Arguments are stored in reverse order to the first constructor; marker is unused and only
     * gives this overload a distinct signature.
     */
    constructor(second: Any?, first: Any?, kind: Int, marker: Boolean) {
        noInspectionReason = kind
        this.second = second
        this.first = first
    }

    /**
     * Recent-trips role (kind 0): first is the database that both insertTrip and getRecentTrips
     * cast back, and second is the adapter that insertTrip writes through.
     */
    constructor(db: AppDatabase_Impl) {
        noInspectionReason = 0
        first = db
        second = InsertionAdapter(db, 15)
        DeleteStatement(db, 5)
    }

    /**
     * Kind 17 leaves both fields null, so the lock-based methods would fail on first!!. Kind 18
     * builds the sequence-numbered state flow, and every other kind builds the token map.
     */
    constructor(kind: Int) {
        noInspectionReason = kind
        when (kind) {
            17 -> {
            }
            18 -> {
                // The sequence starts at Int.MIN_VALUE, so the first publish emits Int.MIN_VALUE +
                // 1 and later ones count up from there.
                first = MutableStateFlow(Pair(Int.MIN_VALUE, null))
                val state = first as MutableStateFlow<Pair<Int, Boolean?>>
                // second is a read-only view of the same flow, for collectors that must not
                // publish.
                second = state.asStateFlow()
            }
            else -> {
                // Lock object and the tokens it guards
                first = Any()
                // Keys are WorkGenerationalId and values StartStopToken; insertion order is kept,
                // so removeByWorkSpecId returns tokens in the order they were created.
                second = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    @Throws(NotFoundException::class)
    constructor(image: BitMatrix, kind: Int) {
        noInspectionReason = kind
        when (kind) {
            8 -> first = image
            else -> {
                first = image
                second = WhiteRectangleDetector(image)
            }
        }
    }

    /** Detects the development platform (Unity or Flutter) the app was built with. */
    constructor(context: Context) {
        // Platform role (kind 2): first ends as "Unity", "Flutter" or null, and second holds the
        // Unity version string or null.
        noInspectionReason = 2
        // getIdentifier returns 0 when the package has no such string resource, which is how a
        // non-Unity build is recognised.
        val resourceId = context.resources.getIdentifier("com.google.firebase.crashlytics.unity_version", "string", context.packageName)
        if (resourceId != 0) {
            first = "Unity"
            val string = context.resources.getString(resourceId)
            second = string
            val message = "Unity Editor version is: " + string
            // Level 2 is Log.VERBOSE, so these messages only appear when verbose logging is
            // enabled for the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
        } else {
            var flutter = false
            // Flutter is assumed once assets exist, and the assumption is dropped if the notice
            // file cannot be opened; only its existence matters, so the stream is closed unread.
            if (context.assets != null) {
                flutter = true
                try {
                    val stream: InputStream? = context.assets.open("flutter_assets/NOTICES.Z")
                    stream?.close()
                } catch (e: IOException) {
                    flutter = false
                }
            }
            if (flutter) {
                first = "Flutter"
                second = null
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Development platform is: Flutter", null)
                }
            } else {
                first = null
                second = null
            }
        }
    }

    /**
     * Uses first as the service and second as the key. A successful list becomes SuccessResult,
     * and any other failure, including a non-list response failing the cast, becomes ErrorResult.
     */
    open suspend fun fetchSafely(firstParam: String, secondParam: String): Any {
        try {
            val service = first as DataApiService
            val key = second as String
            val response = service.getStopTimes(key, firstParam, secondParam)
            Log.d("API_RESPONSE* ", (response as List<*>).toString())
            val list = response as List<*>
            return SuccessResult(list)
        } catch (e: Exception) {
            // Cancellation is rethrown rather than wrapped so that coroutine cancellation still
            // propagates to the caller instead of looking like an API error.
            if (e is CancellationException) {
                WorkUtils.logInfoAndRecord("safeApiCall", "Caught CancellationException. Rethrowing",
                        "At safeApiCall, caught CancellationException. Rethrowing")
                throw e
            }
            return ErrorResult(e)
        }
    }

    /**
     * The agency's help texts (DataApiService.getHelpText on the service held) from the URL the
     * stored app config gives; before a config gives one the call fails (ErrorResult).
     */
    suspend fun getHelpText(version: String, language: String): ApiResult = apiResult {
        // The stored value "No_Data_Assigned" and a blank string both mean no URL; check then
        // throws IllegalStateException with the given message.
        val url = AppUtils2.getRtcString(ZentalioApp.instance, "HELP_TEXT_LAST_URL")
        check(url != "No_Data_Assigned" && url.isNotBlank()) { "The app config gives no help-text URL" }
        (first as DataApiService).getHelpText(url, version, language)
    }

    override fun adapt(call: Call<Any?>): Any? {
        // Retrofit's executor-callback call is internal to the library, so the call is returned
        // unchanged; its callbacks run on the HTTP client's threads.
        return call
    }

    /**
     * The body type Retrofit uses to pick a converter, supplied through first.
     */
    override fun responseType(): Type {
        return first as Type
    }

    override fun onLoadFailed(exception: Exception) {
        // Glide's source generator and its fetcher-ready callback are library-internal: the
        // failure of the load in first goes on to the data callback in second.
        val callback = second as DataFetcher.DataCallback<Any?>
        callback.onLoadFailed(exception)
    }

    override fun onDataReady(data: Any?) {
        // The fetched data of the load in first goes on to the data callback in second; the
        // generator's disk-cache rescheduling is Glide-internal.
        val callback = second as DataFetcher.DataCallback<Any?>
        callback.onDataReady(data)
    }

    /**
     * assertNotSuspendingTransaction throws when called from inside a suspending Room transaction.
     * If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
     * the write back before the exception propagates.
     */
    fun insertTrip(trip: RecentTrip) {
        val db: RoomDatabase = first as AppDatabase_Impl
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            (second as InsertionAdapter).insert(trip)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun calculateModuleSizeOneWay(pattern: FinderPattern, otherPattern: FinderPattern): Float {
        // zxing's one-way module size is private to its QR detector; the detector's protected
        // calculateModuleSize averages the one-way sizes toward its two other patterns, so passing
        // the other pattern twice gives exactly the one-way size.
        return object : Detector(first as BitMatrix) {
            fun oneWay(): Float = calculateModuleSize(pattern, otherPattern, otherPattern)
        }.oneWay()
    }

    /**
     * Locks on first like every other token-map method; first!! throws for instances whose lock
     * was never set.
     */
    fun contains(id: WorkGenerationalId): Boolean {
        return synchronized(first!!) {
            (second as LinkedHashMap<Any?, Any?>).containsKey(id)
        }
    }

    override fun get(): Any? {
        // Data transport's backend registry factory, through its public factory method.
        val context = (first as Factory<*>).get() as Context
        val factory = (second as javax.inject.Provider<*>).get()
        return MetadataBackendRegistry_Factory.newInstance(context, factory)
    }

    @Throws(NotFoundException::class)
    fun findAlignmentInRegion(moduleSize: Float, allowanceFactor: Float, estX: Int, estY: Int): AlignmentPattern {
        // zxing's alignment pattern finder is package-private; the QR detector's own region search
        // (protected, reached from a subclass) does this search.
        return object : Detector(first as BitMatrix) {
            fun find(): AlignmentPattern = findAlignmentInRegion(moduleSize, estX, estY, allowanceFactor)
        }.find()
    }

    /**
     * Reads every row of recent_trips into RecentTrip objects on the calling thread; an empty
     * table gives an empty list.
     */
    fun getRecentTrips(): ArrayList<RecentTrip> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recent_trips", 0)
        val db: RoomDatabase = first as AppDatabase_Impl
        db.assertNotSuspendingTransaction()
        // The query runs without a cancellation signal.
        val cursor = androidx.room.util.query(db, query, false, null)
        val list = try {
            // Column indexes are resolved once before the loop; a missing column throws
            // IllegalArgumentException before any row is read.
            val uniqValueIndex = getColumnIndexOrThrow(cursor, "uniqValue")
            val fareIndex = getColumnIndexOrThrow(cursor, "fare")
            val walkDistanceIndex = getColumnIndexOrThrow(cursor, "walkDistance")
            val transitTimeIndex = getColumnIndexOrThrow(cursor, "transitTime")
            val walkTimeIndex = getColumnIndexOrThrow(cursor, "walkTime")
            val waitingTimeIndex = getColumnIndexOrThrow(cursor, "waitingTime")
            val walkLimitExceededIndex = getColumnIndexOrThrow(cursor, "walkLimitExceeded")
            val elevationGainedIndex = getColumnIndexOrThrow(cursor, "elevationGained")
            val tooSlopedIndex = getColumnIndexOrThrow(cursor, "tooSloped")
            val durationIndex = getColumnIndexOrThrow(cursor, "duration")
            val transfersIndex = getColumnIndexOrThrow(cursor, "transfers")
            val legslistIndex = getColumnIndexOrThrow(cursor, "legslist")
            val elevationLostIndex = getColumnIndexOrThrow(cursor, "elevationLost")
            val startTimeIndex = getColumnIndexOrThrow(cursor, "startTime")
            val endTimeIndex = getColumnIndexOrThrow(cursor, "endTime")
            val startAddressIndex = getColumnIndexOrThrow(cursor, "startAddress")
            val endingAddresIndex = getColumnIndexOrThrow(cursor, "endingAddres")
            val trips = ArrayList<RecentTrip>(cursor.count)
            while (cursor.moveToNext()) {
                val trip = RecentTrip()
                trip.setUniqValue(cursor.getString(uniqValueIndex))
                trip.setFare(cursor.getString(fareIndex))
                trip.setWalkDistance(cursor.getDouble(walkDistanceIndex))
                trip.setTransitTime(cursor.getInt(transitTimeIndex))
                trip.setWalkTime(cursor.getInt(walkTimeIndex))
                trip.setWaitingTime(cursor.getInt(waitingTimeIndex))
                // Boolean columns are stored as integers; any non-zero value reads as true, so 2
                // also gives true.
                val walkLimitExceeded = cursor.getInt(walkLimitExceededIndex)
                var tooSloped = true
                trip.setWalkLimitExceeded(walkLimitExceeded != 0)
                trip.setElevationGained(cursor.getInt(elevationGainedIndex))
                if (cursor.getInt(tooSlopedIndex) == 0) {
                    tooSloped = false
                }
                trip.setTooSloped(tooSloped)
                trip.setDuration(cursor.getInt(durationIndex))
                trip.setTransfers(cursor.getInt(transfersIndex))
                trip.setLegslist(cursor.getString(legslistIndex))
                trip.setElevationLost(cursor.getInt(elevationLostIndex))
                trip.setStartTime(cursor.getLong(startTimeIndex))
                trip.setEndTime(cursor.getLong(endTimeIndex))
                trip.setStartAddress(cursor.getString(startAddressIndex))
                trip.setEndingAddres(cursor.getString(endingAddresIndex))
                trips.add(trip)
            }
            trips
        } finally {
            cursor.close()
            query.release()
        }
        return list
    }

    /**
     * x must lie in [0, width) but y in the open range (0, height); for example (0, 0) is rejected
     * while (0, 1) is accepted when height exceeds 1.
     */
    fun isValid(point: ResultPoint): Boolean {
        val x = point.x
        if (x >= 0.0f) {
            val image = first as BitMatrix
            if (x < image.width) {
                val y = point.y
                if (y > 0.0f && y < image.height) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Result code 0 means success. Both outcomes are posted to the handler, so the font callback
     * runs on the handler's thread, and a success carries a non-null typeface.
     */
    fun onTypefaceResult(typeface: Typeface?, resultCode: Int) {
        val handler = second as Handler
        val callback = first as FontsContractCompat.FontRequestCallback
        if (resultCode == 0) {
            handler.post { callback.onTypefaceRetrieved(typeface!!) }
        } else {
            handler.post { callback.onTypefaceRequestFailed(resultCode) }
        }
    }

    /**
     * Returns the removed token, or null when the id was never registered.
     */
    fun remove(id: WorkGenerationalId): StartStopToken? {
        return synchronized(first!!) {
            (second as LinkedHashMap<Any?, Any?>).remove(id) as StartStopToken?
        }
    }

    /**
     * first is the shared collection of pending completion sources and second is the source for
     * this task; completion just drops it from the pending set.
     */
    override fun onComplete(task: Task<Any?>) {
        val pending = first as MutableCollection<*>
        val source = second as TaskCompletionSource<*>
        // The pending sources are shared, so removal takes the collection's lock as its other
        // users do.
        synchronized(pending) {
            pending.remove(source)
        }
    }

    /**
     * Returns the tokens of every generation of the given work spec and drops them from the map,
     * or an empty list when none match.
     */
    fun removeByWorkSpecId(workSpecId: String): List<Any?> {
        return synchronized(first!!) {
            val tokens = second as LinkedHashMap<Any?, Any?>
            val matching = LinkedHashMap<Any?, Any?>()
            // Matches are gathered before removal because removing from the map while iterating
            // its entries would throw ConcurrentModificationException.
            for (entry in tokens.entries) {
                if ((entry.key as WorkGenerationalId).workSpecId == workSpecId) {
                    matching[entry.key] = entry.value
                }
            }
            for (id in matching.keys) {
                (second as LinkedHashMap<Any?, Any?>).remove(id)
            }
            matching.values.toList()
        }
    }

    /** Publishes [value] together with an incremented sequence number. */
    fun publish(value: Boolean?) {
        // Pairing the value with a fresh number makes each publish a distinct value, so collectors
        // see it even when the Boolean repeats; the increment wraps at Int.MAX_VALUE.
        val state = first as MutableStateFlow<Pair<Int, Boolean?>>
        val pair = Pair(state.value.first + 1, value)
        state.value = pair
    }

    /** Walks the line between the two points and measures the black-white-black run along it. */
    fun sizeOfBlackWhiteBlackRun(fromX: Int, fromY: Int, toX: Int, toY: Int): Float {
        // Bresenham walk: for steep lines x and y are swapped so the loop always steps along the
        // longer axis and reads pixels back with swapped coordinates.
        val steep = Math.abs(toY - fromY) > Math.abs(toX - fromX)
        val startX: Int
        var startY = fromX
        val endX: Int
        var endY = toX
        if (steep) {
            startX = fromY
            endX = toY
        } else {
            startX = fromX
            startY = fromY
            endX = toX
            endY = toY
        }
        val dx = Math.abs(endX - startX)
        val signedDy = endY - startY
        val dy = Math.abs(signedDy)
        var error = -dx / 2
        var ystep = -1
        val xstep = if (startX < endX) 1 else -1
        if (startY < endY) {
            ystep = 1
        }
        val xLimit = endX + xstep
        var y = startY
        // The start point is expected to be black. state 0 waits for white, 1 waits for black, 2
        // waits for white again, and the length returned is the distance from the start to that
        // final white pixel.
        var state = 0
        var x = startX
        // Example on one row from x=0 with pixels B B W W B B W: white at 2 gives state 1, black
        // at 4 gives 2, and white at 6 returns 6.0.
        while (x != xLimit) {
            val realX = if (steep) y else x
            val realY = if (steep) x else y
            val inWhite = state == 1
            if (inWhite == (first as BitMatrix).get(realX, realY)) {
                if (state == 2) {
                    val diffX = x - startX
                    val diffY = y - startY
                    return Math.sqrt((diffY * diffY + diffX * diffX).toDouble()).toFloat()
                }
                state++
            }
            error += dy
            if (error > 0) {
                // Stops early once the minor axis has already reached its end.
                if (y == endY) {
                    break
                }
                y += ystep
                error -= dx
            }
            x += xstep
        }
        // If the walk ends inside the second black run, the distance to the end point is used; any
        // other ending yields NaN, and callers must check for it.
        if (state == 2) {
            val diffX = xLimit - startX
            return Math.sqrt((signedDy * signedDy + diffX * diffX).toDouble()).toFloat()
        }
        return Float.NaN
    }

    /**
     * Measures toward the target, then toward the mirror of the target through the start point,
     * and adds the two runs.
     */
    fun sizeOfBlackWhiteBlackRunBothWays(fromX: Int, fromY: Int, toX: Int, toY: Int): Float {
        val size = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY)
        var otherToX = fromX - (toX - fromX)
        val image = first as BitMatrix
        var otherToY = 0
        val scaleX: Float
        // The mirrored end is clipped to the image by scaling both axes proportionally. Example:
        // from (10,10) toward (30,10) mirrors to x=-10, so scaleX = 10/20 = 0.5 and the second
        // walk goes to (0,10).
        if (otherToX < 0) {
            scaleX = fromX.toFloat() / (fromX - otherToX)
            otherToX = 0
        } else {
            val width = image.width
            if (otherToX >= width) {
                scaleX = (width - 1 - fromX).toFloat() / (otherToX - fromX)
                otherToX = width - 1
            } else {
                scaleX = 1.0f
            }
        }
        val fromYFloat = fromY.toFloat()
        val projectedY = (fromYFloat - (toY - fromY) * scaleX).toInt()
        val scaleY: Float
        // When the projected y falls above the image, otherToY stays 0 and x is scaled by scaleY
        // instead.
        if (projectedY < 0) {
            scaleY = fromYFloat / (fromY - projectedY)
        } else {
            val height = image.height
            if (projectedY >= height) {
                scaleY = (height - 1 - fromY).toFloat() / (projectedY - fromY)
                otherToY = height - 1
            } else {
                otherToY = projectedY
                scaleY = 1.0f
            }
        }
        // The start pixel is counted in both halves, hence the minus 1; a NaN from either half
        // makes the sum NaN.
        return sizeOfBlackWhiteBlackRun(fromX, fromY, ((otherToX - fromX) * scaleY + fromX).toInt(), otherToY) + size - 1.0f
    }

    /**
     * A null settings object only logs a warning. Otherwise the report controller is prepared,
     * cached reports are sent on the executor held in first, and completion is signalled. Both
     * paths return an already-completed task.
     */
    override fun then(settings: Any?): Task<Any?> {
        val task: Task<Any?>
        if ((settings as AppSettings?) == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            task = Tasks.forResult(null)
        } else {
            val startup = second as StartupTask
            val controller: ReportController = startup.controller
            controller.prepare()
            controller.sendCachedReports(first as ExecutorService)
            controller.sendCompletion.trySetResult(null)
            task = Tasks.forResult(null)
        }
        return task
    }

    /**
     * Kind 6 holds the lower and upper insets of a bounds pair; every other kind uses Object's
     * string.
     */
    override fun toString(): String {
        return when (noInspectionReason) {
            6 -> "Bounds{lower=" + (first as Insets) + " upper=" + (second as Insets) + "}"
            else -> super.toString()
        }
    }

    /**
     * Get-or-create under the lock, so repeated calls for the same id return the same token until
     * remove drops it.
     */
    fun tokenFor(id: WorkGenerationalId): StartStopToken {
        return synchronized(first!!) {
            val tokens = second as LinkedHashMap<Any?, Any?>
            var token = tokens[id]
            if (token == null) {
                token = StartStopToken(id)
                tokens[id] = token
            }
            token as StartStopToken
        }
    }

    /** Counts the black/white transitions on the line between the two points. */
    fun transitionsBetween(from: ResultPoint, to: ResultPoint): Triple<ResultPoint, ResultPoint, Int> {
        // Coordinates are truncated to ints, and the axes are swapped for steep lines as in
        // sizeOfBlackWhiteBlackRun.
        var fromX = from.x.toInt()
        var fromY = from.y.toInt()
        var toX = to.x.toInt()
        var toY = to.y.toInt()
        val absDy = Math.abs(toY - fromY)
        val absDx = Math.abs(toX - fromX)
        var xstep = 1
        val steep = absDy > absDx
        if (steep) {
            var temp = fromY
            fromY = fromX
            fromX = temp
            temp = toY
            toY = toX
            toX = temp
        }
        val dx = Math.abs(toX - fromX)
        val dy = Math.abs(toY - fromY)
        var error = -dx / 2
        val ystep = if (fromY < toY) 1 else -1
        if (fromX >= toX) {
            xstep = -1
        }
        val startColumn = if (steep) fromY else fromX
        val startRow = if (steep) fromX else fromY
        val image = first as BitMatrix
        // The colour at from is the reference, so the start pixel never counts as a transition.
        // The loop stops when x reaches the end, so the end pixel itself is not examined.
        var inBlack = image.get(startColumn, startRow)
        var transitions = 0
        while (fromX != toX) {
            val isBlack = image.get(if (steep) fromY else fromX, if (steep) fromX else fromY)
            if (isBlack != inBlack) {
                transitions++
                inBlack = isBlack
            }
            error += dy
            if (error > 0) {
                if (fromY == toY) {
                    break
                }
                fromY += ystep
                error -= dx
            }
            fromX += xstep
        }
        // The original points are returned unchanged alongside the count; for example B W W B
        // between them gives 2.
        return Triple(from, to, transitions)
    }

    companion object {
        @JvmStatic
        fun distance(a: ResultPoint, b: ResultPoint): Int {
            return MathUtils.round(ResultPoint.distance(a, b))
        }

        @JvmStatic
        fun increment(counts: HashMap<ResultPoint, Int>, point: ResultPoint) {
            val count = counts[point]
            counts[point] = if (count != null) 1 + count else 1
        }

        @JvmStatic
        @Throws(NotFoundException::class)
        fun sampleGrid(image: BitMatrix, topLeft: ResultPoint, bottomLeft: ResultPoint, bottomRight: ResultPoint, topRight: ResultPoint, dimensionX: Int, dimensionY: Int): BitMatrix {
            val maxX = dimensionX - 0.5f
            val maxY = dimensionY - 0.5f
            return GridSampler.getInstance().sampleGrid(image, dimensionX, dimensionY,
                    PerspectiveTransform.quadrilateralToQuadrilateral(0.5f, 0.5f, maxX, 0.5f, maxX, maxY, 0.5f, maxY, topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y))
        }
    }
}
