/*
 * Radio group that passes each checked id to every callback registered through onChecked, in
 * registration order.
 */
package com.zenbevex.validacion.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

class ValidacionRadioGroup(context: Context, attributeSet: AttributeSet) :
    RadioGroup(context, attributeSet) {

    private val listeners = mutableListOf<(Int) -> Unit>()

    fun onChecked(onChange:(Int)->Unit){
        listeners.add(onChange)
        // Each call reinstalls one listener that loops the shared list, so earlier callbacks keep
        // firing.
        setOnCheckedChangeListener { _, checkedId ->
            for(func in listeners) func(checkedId)
        }
    }
}
