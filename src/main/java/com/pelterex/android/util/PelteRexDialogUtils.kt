package com.pelterex.android.util

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

object PelteRexDialogUtils {

    /**
     * A two-button dialog that Back and taps outside cannot dismiss: only the buttons close it.
     */
    fun showUncancellableAlertDialog(context: Context, title: String, message: String,
                                     positiveLabel: String, positive: DialogInterface.OnClickListener,
                                     negativeLabel: String, negative: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveLabel, positive)
            .setNegativeButton(negativeLabel, negative)
            .setCancelable(false)
            .show()
    }
}
