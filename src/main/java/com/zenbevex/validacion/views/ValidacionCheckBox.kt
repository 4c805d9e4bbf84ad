/*
 * Checkbox that passes each checked-state change to every callback registered through onChecked,
 * in registration order.
 */
package com.zenbevex.validacion.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

class ValidacionCheckBox(context: Context, attributeSet: AttributeSet) : CheckBox(context, attributeSet) {

    private val listeners = mutableListOf<(Boolean) -> Unit>()

    fun onChecked(onChange:(Boolean)->Unit){
        listeners.add(onChange)
        // Each call reinstalls one listener that loops the shared list, so earlier callbacks keep
        // firing.
        setOnCheckedChangeListener { _, isChecked ->
            for(func in listeners)func(isChecked)
        }
    }
}
