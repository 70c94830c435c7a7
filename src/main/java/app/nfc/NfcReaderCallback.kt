package app.nfc

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.util.Log

/**
 * Reader-mode callback of the ticket screens (0 = TicketPagerActivity, 1 = BarcodeFragment).
 * While a ticket is shown, reader mode keeps the phone from dispatching tapped tags to other apps;
 * a tag that is read is only logged.
 */
class NfcReaderCallback(private val mode: Int) : NfcAdapter.ReaderCallback {
    override fun onTagDiscovered(tag: Tag?) {
        val id = tag?.id?.joinToString("") { String.format("%02X", it) }
        Log.d("NfcReaderCallback", "tag discovered ($mode): $id " + tag?.techList?.joinToString())
    }
}
