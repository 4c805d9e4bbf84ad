package com.pelterex.android.util

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelterex.android.R

object PelteRexDialogUtils {

    /**
     * The app's own dialog: a header, an image, a message and one close button, which alone dismisses it and then
     * runs onCloseAction.
     */
    fun showPelteRexDialog(context: Context, headerTitle: String, bodyMessage: String, drawableId: Int,
                           closeLabel: String, onCloseAction: () -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pelterex, null)
        val dialog = AlertDialog.Builder(context).setView(view).setCancelable(false).create()
        view.findViewById<TextView>(R.id.tvDialogHeader).text = headerTitle
        view.findViewById<ImageView>(R.id.imgDialog).setImageResource(drawableId)
        view.findViewById<TextView>(R.id.tvDialogBody).text = bodyMessage
        view.findViewById<Button>(R.id.btnDialogClose).apply {
            text = closeLabel
            setOnClickListener {
                dialog.dismiss()
                onCloseAction()
            }
        }
        dialog.show()
    }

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
