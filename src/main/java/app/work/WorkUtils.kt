/*
 * Stateless static helpers gathered in a companion, none of which depend on each other apart from
 * the parameter check using builderOfFive. They turn integer codes into names or flags, join
 * strings through StringBuilder, and build small maps and sets. The rest run SQL statements in
 * order, log and record messages, create property references and throw NullPointerException for
 * missing non-null parameters. Several lookups throw on codes outside their range instead of
 * returning a default, so callers must pass valid codes.
 */
package app.work

import analytics.Analytics
import android.util.Log
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Collections
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KProperty1

abstract class WorkUtils {

    companion object {

        @JvmStatic
        fun isLoggablePriority(priority: Int): Boolean {
            // Only 3, 4 and 6 return true; every other value, including 0 and negatives, returns
            // false.
            if (priority == 3 || priority == 4 || priority == 6) {
                return true
            }
            return false
        }

        @JvmStatic
        fun networkTypeName(type: Int): String {
            val str: String
            // Codes 1 to 6 map to names, and any other code gives the four-letter text "null"
            // rather than a null reference.
            when (type) {
                1 -> str = "NOT_REQUIRED"
                2 -> str = "CONNECTED"
                3 -> str = "UNMETERED"
                4 -> str = "NOT_ROAMING"
                5 -> str = "METERED"
                6 -> str = "TEMPORARILY_UNMETERED"
                else -> str = "null"
            }
            return str
        }

        @JvmStatic
        fun normalizeCode(code: Int): Int {
            // Codes 1 to 4 are returned unchanged, and any other value throws, so callers must
            // stay within 1..4.
            when (code) {
                1 -> return 1
                2 -> return 2
                3 -> return 3
                4 -> return 4
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun isNetworkRestricted(priority: Int): Boolean {
            // Codes 1 to 3 give false and 4 to 5 give true; any other code throws
            // NullPointerException.
            when (priority) {
                1, 2, 3 -> return false
                4, 5 -> return true
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun combineHash(offset: Int, multiplier: Int, text: String): Int {
            // The Int arithmetic wraps silently on overflow; for example, offset 1 and multiplier
            // 31 turn a hash h into (h + 1) * 31.
            return (text.hashCode() + offset) * multiplier
        }

        @JvmStatic
        fun nextAsClassCastException(iterator: Iterator<*>): ClassCastException {
            // Fails with a NullPointerException when the next element is null
            iterator.next()!!.javaClass
            return ClassCastException()
        }

        @JvmStatic
        fun concatWithInt(value: Int, prefix: String, suffix: String): String {
            return StringBuilder(prefix).append(value).append(suffix).toString()
        }

        @JvmStatic
        fun concatWithRefs(prefix: String, first: TableInfo, middle: String, second: TableInfo): String {
            return StringBuilder(prefix).append(first).append(middle).append(second).toString()
        }

        @JvmStatic
        fun concatTwo(s: String, s1: String): String {
            return StringBuilder(s).append(s1).toString()
        }

        @JvmStatic
        fun concatThree(s: String, s1: String, s2: String): String {
            return StringBuilder(s).append(s1).append(s2).toString()
        }

        @JvmStatic
        fun concatFive(s: String, s1: String, s2: String, s3: String, s4: String): String {
            return StringBuilder(s).append(s1).append(s2).append(s3).append(s4).toString()
        }

        @JvmStatic
        fun concatWithBuilder(prefix: String, builder: StringBuilder): String {
            // The builder is appended as an Object, which means its toString text is used.
            return StringBuilder(prefix).append(builder as Any?).toString()
        }

        @JvmStatic
        fun appendFourToString(builder: StringBuilder, s: String, s1: String, s2: String, s3: String): String {
            builder.append(s)
            builder.append(s1)
            builder.append(s2)
            builder.append(s3)
            return builder.toString()
        }

        @JvmStatic
        fun builderOfFive(s: String, s1: String, s2: String, s3: String, s4: String): StringBuilder {
            return StringBuilder(s).append(s1).append(s2).append(s3).append(s4)
        }

        @JvmStatic
        fun singletonHashMap(type: Class<*>, metric: List<Class<*>>): HashMap<Any?, Any?> {
            val map = HashMap<Any?, Any?>()
            map.put(type, metric)
            return map
        }

        @JvmStatic
        fun putAndCreateSet(map: HashMap<Any?, Any?>, key: String, column: TableInfo.Column, capacity: Int): HashSet<Any?> {
            map.put(key, column)
            // The key and column are put into the caller's map; the returned set is new, empty and
            // not linked to that map.
            return HashSet(capacity)
        }

        @JvmStatic
        fun unmodifiableCopy(map: HashMap<Any?, Any?>): Map<Any?, Any?> {
            // The map is copied first, so later changes to the argument do not show through the
            // returned read-only view.
            return Collections.unmodifiableMap(HashMap(map))
        }

        @JvmStatic
        fun propertyReference(owner: Class<*>, name: String, signature: String, flags: Int, factory: ReflectionFactory): KProperty1<*, *> {
            return factory.property1(PropertyReference1Impl(owner, name, signature, flags))
        }

        @JvmStatic
        fun throwNull() {
            throw NullPointerException()
        }

        @JvmStatic
        fun checkParameterNotNull(flag: Int, parameterName: String) {
            // A nonzero flag returns at once; only zero leads to the exception.
            if (flag == 0) {
                val stackTrace = Thread.currentThread().stackTrace
                val name = Intrinsics::class.java.name
                var index = 0
                // Skip to the first frame after the Intrinsics frames
                while (stackTrace[index].className != name) {
                    index++
                }
                while (stackTrace[index].className == name) {
                    index++
                }
                // This is the frame just after the run of Intrinsics frames, and its class and
                // method go into the message, as in "Parameter specified as non-null is null:
                // method a.B.run, parameter x".
                val element = stackTrace[index]
                val message = builderOfFive(
                    "Parameter specified as non-null is null: method ", element.className, ".",
                    element.methodName, ", parameter "
                ).append(parameterName).toString()
                val e = NullPointerException(message)
                // Drops the frames up to the last Intrinsics frame from the exception's trace
                val trace = e.stackTrace
                // When no frame matches, indexOfLast gives -1, so the copy starts at 0 and the
                // whole trace is kept.
                e.stackTrace = trace.copyOfRange(trace.indexOfLast { it.className == name } + 1, trace.size)
                throw e
            }
        }

        @JvmStatic
        fun executeFour(builder: SupportSQLiteDatabase, s: String, s1: String, s2: String, s3: String) {
            // The statements run in argument order, and if one throws, the statements after it are
            // not run.
            builder.execSQL(s)
            builder.execSQL(s1)
            builder.execSQL(s2)
            builder.execSQL(s3)
        }

        @JvmStatic
        fun logInfoAndRecord(tag: String, message: String, record: String) {
            // The message goes to Logcat at info level, and the separate record string goes to
            // Analytics.
            Log.i(tag, message)
            Analytics.getInstance().log(record)
        }

        @JvmStatic
        fun appendIntPair(builder: StringBuilder, first: Int, separator: String, second: Int, suffix: String) {
            // The integers are appended as decimal text.
            builder.append(first)
            builder.append(separator)
            builder.append(second)
            builder.append(suffix)
        }

        @JvmStatic
        fun appendFour(builder: StringBuilder, s: String, s1: String, s2: String, s3: String) {
            builder.append(s)
            builder.append(s1)
            builder.append(s2)
            builder.append(s3)
        }

        @JvmStatic
        fun logErrorConcat(prefix: String, suffix: String?, tag: String) {
            // A null suffix is appended as the text "null".
            Log.e(tag, StringBuilder(prefix).append(suffix).toString())
        }

        @JvmStatic
        fun stateName(state: Int): String {
            val str: String
            // Uses the same scheme as networkTypeName: codes outside 1 to 6 give the text "null".
            when (state) {
                1 -> str = "ENQUEUED"
                2 -> str = "RUNNING"
                3 -> str = "SUCCEEDED"
                4 -> str = "FAILED"
                5 -> str = "BLOCKED"
                6 -> str = "CANCELLED"
                else -> str = "null"
            }
            return str
        }
    }
}
