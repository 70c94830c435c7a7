package app.barcode

import com.prinovik.R

import android.view.View
import T.b_2

@Suppress("KotlinVersion")
class  AccessibilityHintDelegate(private val fragment: BarcodeFragment,  private val mode: Int): b_2() {
    /**
     * Mode 0 labels the barcode image with the show-ticket strings. Any other mode uses the
     * clear-ticket string and the Button class name.
     */
    override fun d(host: View, info: U.i_2) {
        when (mode) {
            0 -> {
                val thiss = fragment
                super.d(host, info)
                info!!.m(thiss.getString(R.string.show_ticket_message))
                info.i("android.view.View")
                info.b(U.d_2(U.d_2.g.a(),thiss.getString(R.string.show_ticket_action)))
            }
            else -> {
                super.d(host, info)
                println(info)
                info!!.k("")
                info.i("android.widget.Button")
                info.b(U.d_2(U.d_2.g.a(), this.fragment.getString(R.string.clear_ticket_desc)))
            }
        }
    }
}
