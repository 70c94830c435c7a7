/*
 * Turns one click listener into one of many screen actions, chosen by the integer kind given at
 * construction and applied to the target object, which each branch casts to the type it expects.
 * Most branches only close or step back from a screen. The longer ones check form input before
 * starting work in a view model's coroutine scope: the two email-change forms, the wallet-naming
 * form and the ticket screen's monthly in-app review prompt. Shared state comes from stored
 * preferences read through AppUtils2 and from static fields on AppHelper, AppUtils2 and
 * WalletUtils.
 */
package app.zentalio.handlers

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import app.base.BaseActivity
import app.base.ConnectivityActivity
import com.prinovik.R
import com.prinovik.autobuy.AddORChangePaymentActivity
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.brt.CustomScannerActivity
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.notification.NotificationActivity
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.settings.idcard.UserIdCardActivity
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.welsario.WelsaRioActivity
import com.prinovik.welsario.model.CreateWalletRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import app.purchase.PurchaseFragment
import app.barcode.TicketDetailFragment
import app.purchase.ActivityResultCallback
import app.ui.settings.PasswordChangeFragment
import app.purchase2.ErrorHandler
import app.ui.settings.submitEmailChange
import app.tickets.PassListFragment
import app.wallet.CreateWalletAction
import app.wallet5.CreateWalletJob
import app.wallet.DuplicateNameAction
import app.wallet.InvalidNameAction
import app.wallet.NameRequiredAction
import app.wallet.ui2.WalletSetupFragment
import welsario.ui.WelsaRioFragment
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import app.text.StringUtils
import kotlinx.coroutines.launch
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import app.popup.ZoomController
import app.review.ReviewPromptImpl
import app.review.ReviewResultReceiver
import java.util.Calendar

/**
 * Binds one target to one action. The target must have the type its kind's branch casts to, or the
 * cast throws ClassCastException. Kinds 0 to 21 each have their own branch, any kind above 21
 * takes the PurchaseStepsActivity branch, and negative kinds do nothing.
 */
class ClickHandler(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    /**
     * The branches split kinds up to 11 from kinds 12 to 16 and kinds from 17 up. Every branch
     * except kind 8 returns right after its work, so nothing runs after the matching branch.
     */
    override fun onClick(view: View) {
        // Used only to build the ErrorHandler that is passed as the context element of every
        // coroutine launch below.
        val handlerKey = CoroutineExceptionHandler.Key
        if (kind <= 11) {
            if (kind <= 2) {
                if (kind != 0) {
                    if (kind != 1) {
                        if (kind != 2) return

                        // Kind 2 checks, in order, that all three fields and the stored password
                        // are filled, that the current password matches the stored one, and that
                        // the two new-email fields agree. The request is sent only after all three
                        // checks pass and only when connected. Each failed check shows one error
                        // dialog and stops.
                        val fragment = target as PasswordChangeFragment
                        val passwordTxt =
                            (fragment.binding!!.currentPasswordInput as EditText).text.toString()
                        val newEmailTxt = (fragment.binding!!.newEmailInput as EditText).text.toString()
                        val reEnterEmailTxt = (fragment.binding!!.confirmEmailInput as EditText).text.toString()
                        // An empty stored password is treated like an empty field, so the form
                        // cannot pass without one.
                        val storedPassword = AppUtils2.getPrefString(fragment.requireActivity(), "password")
                        if (TextUtils.isEmpty(newEmailTxt) ||
                            TextUtils.isEmpty(reEnterEmailTxt) ||
                            TextUtils.isEmpty(passwordTxt) ||
                            TextUtils.isEmpty(storedPassword)
                        ) {
                            fragment.showErrorDialog(fragment.getString(R.string.empty_password_check_and_email_check))
                        } else if (StringUtils.equal(
                                storedPassword,
                                passwordTxt,
                                false
                            )
                        ) {
                            if (StringUtils.equal(
                                    newEmailTxt,
                                    reEnterEmailTxt,
                                    false
                                )
                            ) {
                                // When ensureConnected returns false, nothing is sent from this
                                // branch.
                                val activity = fragment.activity as ConnectivityActivity
                                if (activity.ensureConnected()) {
                                    val viewModel = fragment.viewModel
                                    viewModel.isLoading.value = true
                                    val oldEmail = AppUtils2.getPrefString(fragment.context, "email")
                                    val firstName = AppUtils2.getPrefString(fragment.requireContext(), "First_Name")
                                    val lastName = AppUtils2.getPrefString(fragment.requireContext(), "Last_Name")
                                    val email = AppUtils2.getPrefString(fragment.requireContext(), "email")
                                    val newEmail = (fragment.binding!!.newEmailInput as EditText).text.toString()
                                    // The request carries the stored names, the stored email and
                                    // the new address. The stored email read as oldEmail is also
                                    // passed on its own to submitEmailChange, which returns the
                                    // block that the coroutine runs.
                                    val request = ChangeEmailRequest(firstName, lastName, email, newEmail)
                                    viewModel.isLoading.value = true
                                    // isLoading is set directly because click handlers run on the
                                    // main thread. The coroutine runs in viewModelScope, so it is
                                    // cancelled when the view model is cleared, not when the
                                    // fragment goes away.
                                    viewModel.viewModelScope.launch(
                                        ErrorHandler(handlerKey),
                                        block = viewModel.submitEmailChange(oldEmail, request)
                                    )
                                }
                            } else {
                                fragment.showErrorDialog(fragment.getString(R.string.email_ids_check))
                            }
                        } else {
                            fragment.showErrorDialog(fragment.getString(R.string.current_password_check))
                        }
                        return
                    }
                    (target as UserIdCardActivity).onBackPressed()
                    return
                }

                // Kind 0 handles the email-change dialog. With a connection, the typed password
                // must equal the stored one, and the typed email must be a well-formed address
                // that differs from the stored email, before the request is sent. Whatever the
                // outcome, the keyboard is hidden afterwards.
                val fragment = target as ZentalioFragment
                val context = fragment.requireActivity() as ConnectivityActivity
                if (context.ensureConnected()) {
                    val password = (fragment.binding!!.passwordInput as EditText).text.toString()
                    val email = (fragment.binding!!.emailInput as EditText).text.toString()
                    // Blank fields are checked before the password, so an empty form gets the
                    // empty-fields message and not the password error.
                    if (AppHelper.isBlank(password) || AppHelper.isBlank(email)) {
                        val activity = fragment.requireActivity() as ConnectivityActivity
                        activity.showErrorDialog(
                            fragment.resources.getString(R.string.action_error_dialog),
                            fragment.getString(R.string.message_empty_fields),
                        )
                    } else if (StringUtils.equal(
                            password,
                            AppUtils2.getPrefString(fragment.requireActivity(), "password"),
                            false
                        )
                    ) {
                        if (email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            val storedEmail = AppUtils2.getPrefString(fragment.requireActivity(), "email")
                            // This is an exact, case-sensitive comparison, so the stored address
                            // typed in different letter case counts as a new address.
                            if (email == storedEmail) {
                                val activity = fragment.requireActivity() as ConnectivityActivity
                                activity.showErrorDialog(
                                    fragment.resources.getString(R.string.action_error_dialog),
                                    fragment.resources.getString(R.string.message_email_change_error),
                                )
                            } else {
                                val activity = fragment.activity as ConnectivityActivity
                                if (activity.ensureConnected()) {
                                    val viewModel = fragment.viewModel()
                                    val oldEmail = AppUtils2.getPrefString(fragment.context, "email")
                                    val firstName = AppUtils2.getPrefString(fragment.requireContext(), "First_Name")
                                    val lastName = AppUtils2.getPrefString(fragment.requireContext(), "Last_Name")
                                    val request = ChangeEmailRequest(firstName, lastName, email, password)
                                    viewModel.isLoading.value = true
                                    viewModel.viewModelScope.launch(
                                        ErrorHandler(handlerKey),
                                        block = viewModel.submitEmailChange(oldEmail, request)
                                    )
                                }
                            }
                        } else {
                            val activity = fragment.requireActivity() as ConnectivityActivity
                            activity.showErrorDialog(
                                fragment.resources.getString(R.string.action_error_dialog),
                                fragment.resources.getString(R.string.message_email_validation_error),
                            )
                        }
                    } else {
                        val activity = fragment.requireActivity() as ConnectivityActivity
                        activity.showErrorDialog(
                            fragment.resources.getString(R.string.action_error_dialog),
                            fragment.getString(R.string.message_password_error),
                        )
                    }
                }
                // This runs after every outcome above, including no connection. The keyboard is
                // dismissed through the button's window token, and the button loses focus, whether
                // or not a request was sent.
                val context2 = fragment.requireActivity()
                (fragment.binding!!.button as Button).also {
                    (context2.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(it.windowToken, 0)
                    it.clearFocus()
                }
                return
            }else {
                // Most other kinds up to 11 only close or step back. Kinds 3 and 11 finish their
                // activity, kind 9 dismisses a dialog, and kinds 5, 6 and 10 pop the host
                // activity's fragment back stack.
                if(kind == 3){
                    (target as AddORChangePaymentActivity).finish()
                    return
                }else{
                    if(kind == 4){
                        // Kind 4 leaves the ticket pager. When a review prompt is pending, the
                        // flag is cleared first, so each pending request is considered once, and
                        // the prompt may be launched in place of going back.
                        val activity = target as TicketPagerActivity
                        if(AppHelper.reviewPromptPending){
                            AppHelper.reviewPromptPending = false
                            if (AppUtils2.getPrefBoolean(activity, "shouldShowAppReviewPrompt")) {

                                // Both Calendar instances are set to the same moment, one for the
                                // day of the month and one for the month. Calendar.MONTH counts
                                // from zero, so adding one gives 1 for January through 12 for
                                // December.
                                val date = Calendar.getInstance().time
                                val calender = Calendar.getInstance()
                                calender.time = date
                                val currentDateOfMonth = calender[Calendar.DAY_OF_MONTH]

                                val cal = Calendar.getInstance()
                                cal.time = date
                                val currentMonth = cal[Calendar.MONTH] + 1

                                // This defaults to 0 when nothing has been stored, so the first
                                // check made on a day from 10 to 20 always passes the month
                                // comparison.
                                var lastPromptedMonth = AppUtils2.getPreferences(activity)
                                    .getInt("lastPromptedMonthValue", 0)

                                // The review prompt is offered between the 10th and the 20th, at most once a month
                                if (currentDateOfMonth in 10..20) {
                                    // For example, on 15 June with 5 stored, 6 >= 5 passes and 6
                                    // is stored before the prompt is tried. The value is therefore
                                    // written even if no prompt follows.
                                    if (currentMonth >= lastPromptedMonth) {
                                        lastPromptedMonth = currentMonth

                                        // When writes are disabled, the new month lives only in
                                        // the local variable, so the next check sees the old
                                        // stored value. commit() writes synchronously, unlike
                                        // apply().
                                        if (!AppUtils2.writesDisabled) {
                                            AppUtils2.getPreferences(activity).edit().apply {
                                                putInt("lastPromptedMonthValue", lastPromptedMonth)
                                                Log.d("DataPreference ::", "lastPromptedMonthValue  :  $lastPromptedMonth")
                                                commit()
                                            }

                                        }

                                        // The prompt is tried only when AppUtils2.cachedProfile is
                                        // set; otherwise the user just goes back.
                                        val prompt = AppUtils2.cachedProfile
                                        if (prompt != null) {
                                            var task: Task<Void>? = null
                                            val session = AppUtils2.cachedSession
                                            // With a profile but no cached session, task stays
                                            // null and no listener is attached. The activity then
                                            // neither goes back nor finishes.
                                            if(session != null){
                                                val info = prompt as ReviewPromptImpl
                                                // A no-op prompt gets an already completed task, so
                                                // the completion listener below still runs, with no
                                                // dialog shown.
                                                if(info.isNoOp){
                                                    task = Tasks.forResult(null)
                                                }else{
                                                    // Otherwise the prompt's pending intent and the
                                                    // window's current system UI visibility flags are
                                                    // passed to the Play Core dialog wrapper activity.
                                                    // The result receiver, running on the main looper,
                                                    // is given the task source, and that source's task
                                                    // is what the listener below waits on.
                                                    val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                                                    intent.putExtra("confirmation_intent", info.pendingIntent)
                                                    val extra = activity.window.decorView.windowSystemUiVisibility
                                                    intent.putExtra("window_flags", extra)
                                                    val source = TaskCompletionSource<Void>()

                                                    // The review manager's result handler (on the main thread).
                                                    val handler = Handler(Looper.getMainLooper())
                                                    val resultReceiver = ReviewResultReceiver(handler, source)
                                                    intent.putExtra("result_receiver", resultReceiver)
                                                    activity.startActivity(intent)
                                                    task = source.task

                                                }
                                            }

                                            if(task!=null){
                                                // The listener is built from the activity and the
                                                // number 27. It runs once the task completes,
                                                // whether the task succeeded or failed.
                                                task.addOnCompleteListener(ActivityResultCallback(activity, 27))
                                            }

                                        }
                                        else{
                                            // Every failed condition in this chain ends in the
                                            // same back press: no cached profile, a stored month
                                            // above the current one, a day outside 10 to 20, or
                                            // the preference turned off.
                                            activity.onBackPressed()
                                        }
                                    } else {
                                        activity.onBackPressed()
                                    }
                                } else {
                                    activity.onBackPressed()
                                }
                            } else {
                                activity.onBackPressed()
                            }
                        }
                        else{
                            // With no pending prompt, the screen is finished directly instead of
                            // going through onBackPressed.
                            activity.finish()
                        }
                        return
                    }
                    if(kind != 5){
                        if(kind != 6){
                            if(kind != 7){
                                if(kind != 8){
                                    if(kind == 9){
                                        (target as AlertDialog).dismiss()
                                        return
                                    }else{
                                        if(kind == 10){
                                            (target as PassListFragment).requireActivity().supportFragmentManager.popBackStack()
                                            return
                                        } else{
                                            if(kind == 11){
                                                (target as CustomScannerActivity).finish()
                                                return
                                            }
                                        }

                                    }
                                } else{
                                    // MaterialCalendar's day/year selector toggle is package-private; its public toggle
                                    // button does the same when clicked.
                                    (target as com.google.android.material.datepicker.MaterialCalendar<*>).requireView()
                                        .findViewById<View>(com.google.android.material.R.id.month_navigation_fragment_toggle).performClick()
                                }
                            } else{
                                // Kind 7 shows the activity's popup with its helpTextName, then
                                // calls reset on it. The popup must already be set, or the !!
                                // throws NullPointerException.
                                val activity = target as BaseActivity
                                activity.popup!!.show(activity.helpTextName)
                                activity.popup!!.reset()
                                return
                            }
                        } else{
                            (target as PurchaseFragment).requireActivity().supportFragmentManager.popBackStack()
                            return
                        }

                    } else{
                        (target as TicketDetailFragment).requireActivity().supportFragmentManager.popBackStack()
                        return
                    }
                }

            }
        }else {

            if (kind <= 16) {

                if (kind != 12) {
                    if (kind != 13) {
                        if (kind != 14) {
                            if (kind != 15) {
                                if (kind == 16) {
                                    (target as ZoomController).refresh()
                                    return
                                }
                            } else {
                                // Material's password-toggle end icon (its delegate is package-private):
                                // the layout's own edit text is toggled and the icon state refreshed.
                                val controller = target as TextInputLayout
                                // Kind 15 does nothing if the layout has no edit text. The cursor
                                // position is read before the transformation changes and put back
                                // afterwards. selectionEnd is negative when there is no selection,
                                // and then nothing is restored.
                                val textView = controller.editText
                                if (textView != null) {
                                    val selectionEnd = textView.selectionEnd
                                    val textView2 = controller.editText
                                    // Text shown masked becomes plain. Anything else, including
                                    // text under a different transformation, becomes masked.
                                    if (textView2 != null && textView2.transformationMethod is PasswordTransformationMethod) {
                                        controller.editText!!.transformationMethod = null
                                    } else {
                                        controller.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
                                    }

                                    if (selectionEnd >= 0) {
                                        controller.editText!!.setSelection(selectionEnd)
                                    }

                                    controller.refreshEndIconDrawableState()
                                }
                                return
                            }
                        } else {
                            // The dropdown end icon's delegate is package-private; its field closes the popup.
                            (target as AutoCompleteTextView).dismissDropDown()
                            return
                        }
                    } else {
                        // Material's clear-text end icon (package-private delegate): the layout's edit
                        // text is cleared and the icon state refreshed.
                        val controller = target as TextInputLayout
                        // Kind 13 clears nothing if there is no edit text. Clearing the Editable
                        // in place keeps the same text object, so no new text is set.
                        val editText = controller.editText
                        if (editText != null) {
                            val text = editText.text
                            text?.clear()

                            controller.refreshEndIconDrawableState()
                        }
                        return
                    }
                } else {
                    (target as TicketBRTPassActivity).onBackPressed()
                    return
                }
            } else {
                if (kind != 17) {
                    if (kind != 18) {
                        if (kind != 19) {
                            if (kind != 20) {
                                if (kind == 21) {
                                    (target as NotificationActivity).onBackPressed()
                                    return
                                } else {
                                    (target as PurchaseStepsActivity).onBackPressed()
                                    return
                                }

                            } else {
                                // Kind 20 opens WelsaRioActivity from the fragment and leaves the
                                // current screen in place.
                                val fragment = target as WelsaRioFragment
                                fragment.startActivity(Intent(fragment.requireContext(), WelsaRioActivity::class.java))
                                return
                            }
                        } else {
                            // Kind 19 chooses a wallet name and creates the wallet. An empty field
                            // gets a generated name and skips the checks below. A typed name must
                            // not be blank, must not match an existing nickname after both are
                            // trimmed, and may contain only ASCII letters, digits and spaces. Each
                            // rejection launches its own action in the view model's scope and
                            // returns without creating anything.
                            val setupFragment = target as WalletSetupFragment
                            val viewModel = setupFragment.viewModel
                            var walletName = (setupFragment.binding!!.walletNameInput as EditText).text.toString()
                            if (walletName.length == 0) {
                                // No name entered: use "Wallet", or the first "Wallet N" that is not taken yet
                                val walletsList = WalletUtils.walletsList
                                walletName = "Wallet"
                                // Plain "Wallet" is kept unless some nickname, once trimmed,
                                // equals it ignoring case; for example, " wallet " blocks it.
                                if (walletsList != null && walletsList.any {
                                        "Wallet".equals(it.nickname.trim().toString(), ignoreCase = true)
                                    }) {
                                    // For example, with "Wallet" and "Wallet 1" taken, the loop
                                    // tries "Wallet 1", finds it taken, then tries "Wallet 2" and
                                    // stops there. The list is read again on each pass, and if it
                                    // is null or empty the current candidate is used at once.
                                    var itemCont = 1

                                    while (true) {

                                        walletName = "Wallet " + itemCont

                                        itemCont += 1

                                        val currentWalletList = WalletUtils.walletsList
                                        if (currentWalletList == null || currentWalletList.isEmpty()) {
                                            break
                                        }

                                        if (!currentWalletList.any { StringUtils.equal(walletName, it.nickname.trim().toString(), true) }) {
                                            break
                                        }
                                    }
                                }
                            } else if (walletName.isBlank()) {

                                viewModel.viewModelScope.launch(
                                    ErrorHandler(handlerKey),
                                    block = NameRequiredAction(viewModel)
                                )
                                return
                            } else if (WalletUtils.walletsList?.any {
                                    StringUtils.equal(
                                        walletName.trim().toString(),
                                        it.nickname.trim().toString(),
                                        true
                                    )
                                } == true) {
                                viewModel.viewModelScope.launch(
                                    ErrorHandler(handlerKey),
                                    block = DuplicateNameAction(viewModel)
                                )
                                return
                            } else if (walletName.contains("[^0-9a-zA-Z ]".toRegex())) {
                                viewModel.viewModelScope.launch(
                                    ErrorHandler(handlerKey),
                                    block = InvalidNameAction(viewModel)
                                )
                                return
                            }
                            // The stored walletId picks the path. When it is empty, blank or equal
                            // to "No_Data_Assigned", the wallet is created through
                            // CreateWalletJob.create inside a lambda; otherwise the
                            // CreateWalletAction block is launched. Both paths send the same
                            // request built from the device id, the chosen name and the stored
                            // user id.
                            val application = viewModel.getApplication<Application>()
                            val walletBackUpId = AppUtils2.getPrefString(application, "walletId")
                            if (walletBackUpId == "" || walletBackUpId.trim().isBlank() || walletBackUpId == "No_Data_Assigned") {
                                val deviceId = AppHelper.getDeviceId(application)
                                val userId = AppUtils2.getPrefString(application, "user_id")
                                val request = CreateWalletRequest(deviceId, walletName, userId)
                                // postValue is used in place of setting value, so observers
                                // receive the loading flag later on the main thread, not at once.
                                viewModel.isLoading.postValue(true)
                                viewModel.viewModelScope.launch(
                                    ErrorHandler(handlerKey),
                                    block = { CreateWalletJob(viewModel, request).create() }
                                )
                            } else {
                                val deviceId = AppHelper.getDeviceId(application)
                                val userId = AppUtils2.getPrefString(application, "user_id")
                                val request = CreateWalletRequest(deviceId, walletName, userId)
                                viewModel.isLoading.postValue(true)
                                viewModel.viewModelScope.launch(
                                    ErrorHandler(handlerKey),
                                    block = CreateWalletAction(viewModel, request)
                                )
                                return
                            }
                            return
                        }
                    } else {
                        (target as ZentalioFragment).dismiss()
                        return
                    }
                } else {
                    (target as WelsaRioActivity).onBackPressed()
                    return
                }
            }
        }
    }
}
