/*
 * Shows one BRT pass ticket: it builds the view binding by hand, reads a WalletContents from the
 * launch intent, loads the barcode and logo images, and fills a details text and a blinking
 * countdown from the pass data. The work runs in a fixed order in onCreate. The binding is set up
 * first, then the wallet contents are read, and then the two view models are fetched. The
 * '#'-separated brtData string is parsed before the action button and the details text can use it.
 * The countdown timer is kept in a field so that onDestroy can cancel it.
 */
package com.prinovik.brt

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseActivity
import app.base.BaseFragment
import app.barcode2.TicketViewModel
import app.databinding.ActivityWalletBinding
import app.db.query.TicketHeaderBinding
import app.zentalio.handlers.ClickHandler as ActivityClickListener
import app.purchase.ClickHandler
import app.purchase.ParcelableExtras
import com.bumptech.glide.signature.ObjectKey
import app.timer.TicketCountDownTimer
import app.util2.AppHelper
import app.util2.AppUtils2
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import app.wallet4.WalletViewModel
import com.bumptech.glide.Glide
import com.prinovik.R
import com.prinovik.ticketing.models.WalletContents

class TicketBRTPassActivity : BaseActivity() {

    companion object {
        const val NO_FLAGS = 0
    }

    override fun getActivityName(): String {
        return "TicketBRTPassActivity"
    }

    override fun createInitialFragment(): BaseFragment? {
        return null
    }

    lateinit var animation: Animation
    lateinit var binding: ActivityWalletBinding

    lateinit var viewModel: TicketViewModel
    lateinit var secondaryViewModel: WalletViewModel

    var walletContents: WalletContents? = null
    /**
     * Milliseconds left on the pass: activation time plus duration minus the current time, so it
     * is negative once the pass has run out.
     */
    private var remainingTime: Long = 0
    private var countDownTimer: TicketCountDownTimer? = null


    // Fails with the resource name of the view that the layout is missing
    private fun requireChildView(rootView: View, id: Int): View {
        return ViewBindings.findChildViewById<View>(rootView, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(id)
            )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view is inflated with no parent, and the root must be a RelativeLayout because it is
        // cast to one when the binding is built.
        val rootView = layoutInflater.inflate(R.layout.activity_ticket_brt_pass, null, false)
        val logoImage = requireChildView(rootView, R.id.logo_image) as ImageView
        val timerLayout = requireChildView(rootView, R.id.timer_layout) as RelativeLayout
        val barcodeImage = requireChildView(rootView, R.id.barcode_image) as ImageView
        val actionButton = requireChildView(rootView, R.id.action_button) as Button
        // The progress bar is looked up only so that a layout without it fails here; it is not
        // kept in the binding.
        requireChildView(rootView, R.id.progress_bar)
        val ticketDetailsText = requireChildView(rootView, R.id.ticket_details_text) as TextView
        val timerText = requireChildView(rootView, R.id.timer_text) as TextView
        val headerBinding = TicketHeaderBinding.bind(requireChildView(rootView, R.id.header))
        val loaderLayout = requireChildView(rootView, R.id.loader_layout) as RelativeLayout
        // The arguments are positional and must follow the order of the ActivityWalletBinding
        // constructor.
        binding = ActivityWalletBinding(
            rootView as RelativeLayout,
            logoImage,
            timerLayout,
            barcodeImage,
            actionButton,
            ticketDetailsText,
            timerText,
            headerBinding,
            loaderLayout
        )
        setContentView(rootView)

        val intentData: Intent = intent

        // On Android 14 and later the extra is read through ParcelableExtras. Older versions read
        // "INTENT_DATA" with a safe cast, which gives null for a missing or mistyped extra, and
        // the later !! uses then throw.
        walletContents = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ParcelableExtras.getWalletContentsExtra(intentData) as WalletContents?
        } else {
            intentData.getParcelableExtra<Parcelable>("INTENT_DATA") as? WalletContents
        }

        val viewModelProvider = ViewModelProvider(
            this.viewModelStore,
            this.sessionManager,
            this.defaultViewModelCreationExtras
        )
        val ticketViewModelClass = TicketViewModel::class
        val ticketViewModelName = ticketViewModelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key has the same form as ViewModelProvider's default key, so this lookup shares its
        // instance with any default-key request for the same class in this viewModelStore.
        viewModel = viewModelProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$ticketViewModelName",
            ticketViewModelClass.java
        )

        val secondaryViewModelProvider = ViewModelProvider(
            this.viewModelStore,
            this.sessionManager,
            this.defaultViewModelCreationExtras
        )
        val walletViewModelClass = WalletViewModel::class
        val walletViewModelName = walletViewModelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        secondaryViewModel = secondaryViewModelProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$walletViewModelName",
            walletViewModelClass.java
        )

        // The view model gets the same wallet contents that the rest of this method reads.
        viewModel.walletContents = walletContents

        binding.headerBinding.helpButton.setOnClickListener(ActivityClickListener(this, 12))

        binding.headerBinding.titleText.setText(getString(R.string.ticket_title))

        // Load barcode and logo images
        val imageResponseUrl = AppUtils2.getZentalioString(this, "barcode_image_response")
        val logoResponseUrl = AppUtils2.getZentalioString(this, "barcode_logo_response")
        val imageModifiedTimestamp = AppUtils2.getZentalioString(this, "barcode_image_modified")
        val logoModifiedTimestamp = AppUtils2.getZentalioString(this, "barcode_logo_modified")

        // The modified timestamp is part of Glide's cache key, so a new timestamp makes Glide load
        // the image again instead of showing the cached copy.
        Glide.get(this).requestManagerRetriever.get(this).load(imageResponseUrl)
            .signature(ObjectKey(imageModifiedTimestamp)).into(binding.barcodeImage)
        Glide.get(this).requestManagerRetriever.get(this).load(logoResponseUrl).thumbnail()
            .signature(ObjectKey(logoModifiedTimestamp)).into(binding.logoImage)

        // The string is split on '#' and only trailing empty fields are dropped. For example,
        // "A#B#C#D#E#F#" gives six fields, while empty fields in the middle stay in place. Fewer
        // than six fields makes the index reads below throw.
        val barcodeData = walletContents!!.brtData!!.split(Regex("#")).dropLastWhile { it.isEmpty() }
            .toTypedArray()


        // The action button's handler receives all the parsed barcode fields.
        binding.actionButton.setOnClickListener(
            ClickHandler(
                15,
                this,
                barcodeData
            )
        )


        val id: String? = walletContents!!.ticketGroup
        val member: String? = walletContents!!.member
        val miniDesc: String? = walletContents!!.description
        val totalFare: String = AppUtils2.formatTwoDecimals(walletContents!!.fare)
        val activatedByID: String = barcodeData[0]
        val stationID: String = barcodeData[1]
        val gfRouteID: String = barcodeData[2]
        val direction: String = barcodeData[3]

        val locationRaw: String = barcodeData[4]
        // CR and LF are each replaced by a space so the field stays on one line, which means
        // "\r\n" becomes two spaces.
        val locationCleaned1: String = locationRaw.replace("\r".toRegex(), " ")
        val locationCleaned2: String = locationCleaned1.replace("\n".toRegex(), " ")
        val stationNameRaw: String = barcodeData[5]
        val stationNameCleaned1: String = stationNameRaw.replace("\r".toRegex(), " ")
        val stationNameCleaned2: String = stationNameCleaned1.replace("\n".toRegex(), " ")


        var ticketDetailsString: String = "Ticket Id: " + id + " - " + member + "\n"
        ticketDetailsString += "Ticket Type: " + miniDesc + "\n"
        // In "$$totalFare" the first '$' is a literal, so the line reads, for example, "Ticket
        // Fare: $2.50".
        ticketDetailsString += "Ticket Fare: $$totalFare\n"
        ticketDetailsString += "Validated by: $activatedByID\n"
        ticketDetailsString += "Station ID: $stationID\n"
        ticketDetailsString += "GfRoute ID: $gfRouteID\n"
        ticketDetailsString += "Direction: $direction\n"
        ticketDetailsString += "Station Name: $locationCleaned2\n"
        ticketDetailsString += "Location: $stationNameCleaned2"
        binding.ticketDetailsText.setText(ticketDetailsString)

        val hexColorCode: String? =
            AppUtils2.getHelpTextColorResource(this, "brt_ticket_text_color")
        // If no color resolves, the text keeps the color set in the layout.
        if (hexColorCode != null) {
            with(AppUtils2) { binding.ticketDetailsText.setTextColorFromHex(hexColorCode) }
        }

        // Timer logic
        val totalSec: Int = walletContents!!.brtTimer * 1000
        // lastActivationTime is used as epoch milliseconds. For example, 1,000,000 + 90,000 -
        // 1,030,000 leaves 60,000 ms.
        remainingTime = walletContents!!.lastActivationTime + totalSec - System.currentTimeMillis()

        val linearLayoutVisibility = ("" + remainingTime)
        val ticketMode = AppHelper.pendingSyncCount
        Log.d("totalTimerVisibility", linearLayoutVisibility)

        animation = AnimationUtils.loadAnimation(this, R.anim.blink_animation)

        binding.timerLayout.startAnimation(animation)


        // The timer gets both the full duration and the time left, so it can start partway
        // through.
        val timer = TicketCountDownTimer(this, totalSec, remainingTime)
        countDownTimer = timer
        timer.start()
    }

    override fun onDestroy() {
        // Cancelling stops the timer from ticking against a destroyed activity, and clearing the
        // field drops the reference to it.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
