// Stand-in for Anko (org.jetbrains.anko, not served): starts an activity with the given pairs as typed Intent extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    @JvmStatic
    fun <T : Activity> internalStartActivity(ctx: Context, activity: Class<out T>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        params.forEach { (key, value) -> putExtra(intent, key, value) }
        ctx.startActivity(intent)
    }

    private fun putExtra(intent: Intent, key: String, value: Any?) {
        // This stub takes fewer types than Anko. Anko also accepts Boolean, Double, Float,
        // Serializable, Bundle and arrays, and throws AnkoException rather than
        // IllegalArgumentException for other types.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            // read back with getParcelableArrayListExtra
            is List<*> -> if (value.all { it is Parcelable }) {
                intent.putParcelableArrayListExtra(key, ArrayList(value.map { it as Parcelable }))
            } else {
                throw IllegalArgumentException("Intent extra $key has a list type that cannot be put: ${value.javaClass.name}")
            }
            else -> throw IllegalArgumentException("Intent extra $key has an unsupported type ${value.javaClass.name}")
        }
    }
}
