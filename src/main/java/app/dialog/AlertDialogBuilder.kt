/*
 * Collects dialog settings and turns them into a dialog only when create or show is called. Each
 * setter writes one or two fields and returns this builder, so calls chain. Resource-id overloads
 * resolve their text through the params' context at call time. create reads the params afresh on
 * every call, so later changes affect only dialogs created afterwards.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.alertcontroller.AlertParams

/**
 * An alert-dialog builder whose settings live in a public [params] object, so callers can fill
 * title, message, buttons and view either through the setters or by writing the params. The
 * dialog itself is an AppCompat [AlertDialog], built from the params in [create].
 */
class AlertDialogBuilder(context: Context) {

    /**
     * Built from the constructor's context; context below reads it back from here, so both always
     * agree.
     */
    @JvmField
    val params: AlertParams = AlertParams(context)

    val context: Context
        get() = params.context

    fun setTitle(title: CharSequence?): AlertDialogBuilder = apply { params.title = title }

    /**
     * Resolves the resource immediately with getText, which keeps any styling in the string, and
     * stores the result as if passed as text.
     */
    fun setTitle(titleId: Int): AlertDialogBuilder = apply { params.title = context.getText(titleId) }

    fun setMessage(message: CharSequence?): AlertDialogBuilder = apply { params.message = message }

    fun setMessage(messageId: Int): AlertDialogBuilder = apply { params.message = context.getText(messageId) }

    fun setCancelable(cancelable: Boolean): AlertDialogBuilder = apply { params.cancelable = cancelable }

    fun setView(view: View?): AlertDialogBuilder = apply { params.view = view }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?): AlertDialogBuilder =
        apply { params.onCancelListener = listener }

    fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder = apply {
        params.positiveButtonText = text
        params.positiveButtonListener = listener
    }

    /**
     * Delegates to the text overload, so text and listener are stored by one code path.
     */
    fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setPositiveButton(context.getText(textId), listener)

    /** The dialog's one (positive) button. */
    fun setButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setPositiveButton(text, listener)

    fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder = apply {
        params.negativeButtonText = text
        params.negativeButtonListener = listener
    }

    fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setNegativeButton(context.getText(textId), listener)

    fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder = apply {
        params.neutralButtonText = text
        params.neutralButtonListener = listener
    }

    fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setNeutralButton(context.getText(textId), listener)

    /**
     * Builds a new AlertDialog.Builder on every call; calling create twice yields two separate
     * dialogs from the same params.
     */
    fun create(): AlertDialog {
        val builder = AlertDialog.Builder(params.context)
            .setTitle(params.title)
            .setMessage(params.message)
            .setCancelable(params.cancelable)
        // View and cancel listener are passed on only when set, so unset ones leave the builder's
        // defaults.
        params.view?.let { builder.setView(it) }
        params.onCancelListener?.let { builder.setOnCancelListener(it) }
        // A button is added only when its text is non-null. A null listener with text still shows
        // a button, which only dismisses the dialog.
        if (params.positiveButtonText != null) builder.setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
        if (params.negativeButtonText != null) builder.setNegativeButton(params.negativeButtonText, params.negativeButtonListener)
        if (params.neutralButtonText != null) builder.setNeutralButton(params.neutralButtonText, params.neutralButtonListener)
        return builder.create()
    }

    /**
     * Same as create followed by show; the shown dialog is returned so the caller can dismiss it
     * later.
     */
    fun show(): AlertDialog {
        val dialog = create()
        dialog.show()
        return dialog
    }
}
