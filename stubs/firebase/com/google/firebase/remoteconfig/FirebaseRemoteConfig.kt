// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the served client needs Google's
// servers. Values are "fetched" from the JSON file (a flat object of key -> value) named by the system
// property firebase.remoteconfig.file; with the property unset, only the defaults are active.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    @Synchronized
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    /** Every fetch reads the file anew, so the settings (a fetch interval) change nothing here. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /**
     * Reads the file named by [FILE_PROPERTY] and makes its values active. The result is true when
     * the active values changed. Fails when the file can't be read or is not a JSON object.
     */
    @Synchronized
    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty(FILE_PROPERTY) ?: return activate(emptyMap())
        val fetched = try {
            val json = JSONObject(File(path).readText())
            json.keys().asSequence().associateWith { json.get(it).toString() }
        } catch (e: Exception) {
            return Tasks.forException(e)
        }
        return activate(fetched)
    }

    private fun activate(fetched: Map<String, String>): Task<Boolean> {
        val changed = fetched != activated
        activated.clear()
        activated.putAll(fetched)
        return Tasks.forResult(changed)
    }

    /** The active value, else the default, as a number; 0.0 when neither is a number. */
    @Synchronized
    fun getDouble(key: String): Double =
        activated[key]?.toDoubleOrNull() ?: defaults[key]?.toDoubleOrNull() ?: 0.0

    companion object {
        const val FILE_PROPERTY = "firebase.remoteconfig.file"

        private val shared = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
