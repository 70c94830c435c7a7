/*
 * Serves two unrelated callbacks from one object, reading target and field differently for each.
 * As an accessibility view command it moves a SideSheetBehavior to the state stored in field. As a
 * task failure listener it geocodes the text of an AddressSearchFragment's origin or destination
 * box, asking for at most one match, then calls dismissProgress(false) on the hosting BaseActivity
 * and clears the fragment's session token.
 */
package app.location

import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.view.View
import android.widget.AutoCompleteTextView
import app.base.BaseActivity
import app.state.AppState
import app.trip.address.AddressSearchFragment
import app.trip.address.GeocodeResultListener
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.work.WorkUtils
import com.prinovik.talvevex.models.Default
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.sidesheet.SideSheetBehavior
import java.io.IOException
import java.util.Locale

/**
 * The target is a [SideSheetBehavior] when used as a view command and an
 * [AddressSearchFragment] when used as a failure listener.
 */
class GeoLocateListener(private val target: Any, private val field: Int) : AccessibilityViewCommand, OnFailureListener {

    override fun perform(v: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        (target as SideSheetBehavior<*>).setState(field)
        return true
    }

    override fun onFailure(e: Exception) {
        val frag = target as AddressSearchFragment
        val model: Default? = AppState.defaults
        // A field of 1 reads the origin box; any other value reads the destination box.
        var locationName: String = if (this.field == 1)
            (frag.binding!!.originAddress as AutoCompleteTextView).text.toString()
        else
            (frag.binding!!.destinationAddress as AutoCompleteTextView).text.toString()

        if (frag.activity != null) {
            val ctx = frag.requireActivity()
            val geoCoder = Geocoder(ctx, Locale.getDefault())
            var list: List<Address>? = null
            try {
                // On API 33 and above the listener overload delivers the result asynchronously;
                // older releases only have the blocking form, so the lookup runs on a new thread
                // and posts its result to the UI thread.
                if (Build.VERSION.SDK_INT >= 33) {
                    geoCoder.getFromLocationName(locationName, 1,
                        GeocodeResultListener(field, frag)
                    )
                } else {
                    Thread {
                        try {
                            val found = geoCoder.getFromLocationName(locationName, 1)
                            ctx.runOnUiThread {
                                // Checked again on the UI thread because the fragment may have
                                // lost its activity while the lookup ran.
                                if (frag.activity != null) {
                                    AddressSearchFragment.applyGeocodedAddress(field, frag, found)
                                }
                            }
                        } catch (ioe: IOException) {
                            WorkUtils.logErrorConcat("geoLocate: IOException: ", ioe.message, "w")
                        }
                    }.start()
                }
            } catch (ioe: IOException) {
                // Only covers the API 33 call; exceptions inside the background thread never reach
                // this try, hence that thread's own catch.
                WorkUtils.logErrorConcat("geoLocate: IOException: ", ioe.message, "w")
            }
        }
        (frag.requireActivity() as BaseActivity).dismissProgress(false)
        frag.sessionToken = null
    }
}
