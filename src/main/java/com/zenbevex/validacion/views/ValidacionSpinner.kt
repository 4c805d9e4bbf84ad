/*
 * Spinner that passes each newly selected position to every callback added through
 * onSelectionChanged, in the order they were added.
 */
package com.zenbevex.validacion.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

class ValidacionSpinner(context: Context, attributeSet: AttributeSet) :
    Spinner(context, attributeSet) {

    private val listeners = mutableListOf<(Int) -> Unit>()

    fun onSelectionChanged(onChange: (Int) -> Unit) {
        listeners.add(onChange)
        // Each registration installs a fresh listener that reads the shared list, so callbacks
        // added earlier still run.
        onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                for(func in listeners)func(position)
            }
            // Callbacks only hear about positions, so clearing the selection notifies none of
            // them.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

}
