package testsupport

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzad
import com.google.android.gms.internal.maps.zzx
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import java.lang.reflect.Proxy

/**
 * Stand-in for the Google Maps renderer, which does not run under Robolectric: a GoogleMap whose
 * delegate keeps the markers added to it (options and tag), the lines drawn, its UI settings and the
 * camera moves asked of it.
 */
class MapStandIn {
    class Placed(val options: MarkerOptions) {
        var tag: IObjectWrapper? = null
        lateinit var delegate: zzx

        /** The marker as the map handed it to the app. */
        val marker: Marker get() = Marker(delegate)
    }

    val markers = ArrayList<Placed>()
    var cameraMoves = 0
    val polylines = ArrayList<PolylineOptions>()
    /** The map's UI settings as set: setZoomControlsEnabled(false) keeps "ZoomControlsEnabled" to false. */
    val uiSettings = HashMap<String, Boolean>()

    val map: GoogleMap = GoogleMap(proxy(IGoogleMapDelegate::class.java) { name, args ->
        when (name) {
            "addMarker" -> {
                val placed = Placed(args!![0] as MarkerOptions)
                markers.add(placed)
                placed.delegate = proxy(zzx::class.java) { markerCall, markerArgs ->
                    when {
                        markerArgs?.size == 1 && markerArgs[0] is IObjectWrapper -> { placed.tag = markerArgs[0] as IObjectWrapper; null }
                        markerCall == "zzh" -> placed.tag
                        else -> null
                    }
                }
                placed.delegate
            }
            "moveCamera", "animateCamera" -> { cameraMoves++; null }
            "addPolyline" -> { polylines.add(args!![0] as PolylineOptions); proxy(zzad::class.java) { _, _ -> null } }
            "getUiSettings" -> proxy(IUiSettingsDelegate::class.java) { setting, value ->
                if (setting.startsWith("set")) { uiSettings[setting.removePrefix("set")] = value!![0] as Boolean; null }
                else uiSettings[setting.removePrefix("is")]
            }
            else -> null
        }
    })

    init {
        // Camera updates are made by the renderer's factory: any wrapped value stands for one.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { _, _ -> ObjectWrapper.wrap(Any()) })
    }

    /** Hands the map to the callbacks [fragment] holds from getMapAsync, as the renderer does once the map is made. */
    fun handTo(fragment: SupportMapFragment) {
        val helper = SupportMapFragment::class.java.getDeclaredField("zza").also { it.isAccessible = true }.get(fragment)
        @Suppress("UNCHECKED_CAST")
        val waiting = helper.javaClass.getDeclaredField("zzd").also { it.isAccessible = true }.get(helper) as MutableList<OnMapReadyCallback>
        waiting.toList().also { waiting.clear() }.forEach { it.onMapReady(map) }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        private fun <T> proxy(type: Class<T>, answer: (String, Array<out Any?>?) -> Any?): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
                when (method.name) {
                    "equals" -> self === args!![0]
                    "hashCode" -> System.identityHashCode(self)
                    "toString" -> type.simpleName + " stand-in"
                    else -> answer(method.name, args) ?: defaultFor(method.returnType)
                }
            } as T

        private fun defaultFor(type: Class<*>): Any? = when (type) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Float.TYPE -> 0f
            java.lang.Double.TYPE -> 0.0
            java.lang.Long.TYPE -> 0L
            else -> null
        }
    }
}
