/*
 * Shows a splash animation, then uses Firebase Remote Config to decide whether the user must
 * update before reaching the main screen. initLib prepares the config client, with a version-code
 * default of 0 and no fetch caching. initProcess subscribes to a topic, plays the animation for
 * three seconds and then starts the fetch. A successful fetch leads to checkForUpdate, and a
 * failed one to a retry-or-close dialog that can loop back into the fetch. firebaseRemoteConfig is
 * lateinit, so initLib must have run before any fetch.
 */
package com.pelterex.android.presentation.splashscreen

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.airbnb.lottie.LottieAnimationView
import com.pelterex.android.R
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.util.PelteRexDialogUtils
import com.pelterex.android.util.subscribeToTopic
import com.pelterex.android.util.constant.AppConstants
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity
import timber.log.Timber

class SplashScreenActivity : BaseActivity(), CoroutineScope {

    override val layoutResource: Int
        get() = R.layout.activity_splash_screen


    /**
     * Parent of every coroutine launched through this scope, so cancelling it ends all of them
     * together.
     */
    private val job = Job()

    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    companion object {
        fun start(context: Context) {
            context.startActivity<SplashScreenActivity>()
        }
        /**
         * FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK; the existing
         * task is wiped, the splash becomes its only activity and the startup checks run again.
         */
        fun restart(context: Context) {
            context.startActivity(
                Intent(context, SplashScreenActivity::class.java).also {
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    /**
     * Main dispatcher so launched blocks can touch views; adding job ties their lifetime to this
     * activity.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun initLib() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        initFirebaseConfig()

    }

    override fun initUI() {

    }

    override fun initAction() {

    }

    override fun initIntent() {
    }

    override fun initProcess() {
        subscribeToTopic()
        launch {
            withContext(Dispatchers.Main) {
                val animation = findViewById<LottieAnimationView>(R.id.imgSplashScreen)
                animation.setAnimation("pelterex.json")
                animation.playAnimation()
                // Keeps the splash up for at least three seconds; the fetch only begins
                // afterwards, so the total wait is three seconds plus fetch time.
                delay(3_000)
            }
            initFirebaseConfigListener()
        }
    }


    private fun toNextActivity() {
        MainActivity.start(this)
        finishActivity()
    }

    private fun initFirebaseConfig() {
        val firebaseDefaultMap: MutableMap<String, Any> = HashMap()
        // With this default, a key missing on the server reads as 0.0, which never exceeds 14, so
        // the app goes straight to the main screen.
        firebaseDefaultMap[AppConstants.VERSION_CODE_KEY] = 0
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap)
        // A zero minimum interval makes every fetchAndActivate ask the server instead of reusing
        // cached values, so each Retry really refetches.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0L)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
    }

    fun initFirebaseConfigListener() {
        firebaseRemoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(OnCompleteListener { task ->
                // A splash destroyed during the fetch (rotation, leaving) shows nothing more.
                if (isDestroyed) return@OnCompleteListener
                if (task.isSuccessful) {
                    Timber.d("Fetched value: ${task.getResult()}")
                    Timber.d("Fetched value: ${firebaseRemoteConfig.getDouble(AppConstants.VERSION_CODE_KEY)}")
                    checkForUpdate()
                } else {
                    // Retry calls this method again, starting a new fetch; Close Application uses
                    // finishAffinity to finish this activity and those below it in the task.
                    PelteRexDialogUtils.showUncancellableAlertDialog(
                        this@SplashScreenActivity, getString(
                            R.string.error_no_internet_connection), getString(
                            R.string.label_recheck_your_internet_connection), getString(
                            R.string.action_retry
                        ),
                        DialogInterface.OnClickListener { dialog, which ->
                            initFirebaseConfigListener()
                        }, getString(R.string.action_close_app), DialogInterface.OnClickListener { dialog, which ->
                            finishAffinity()
                        })
                }
            })


    }

    /**
     * Example: a remote value of 15 shows the update dialog, while 14, or the default 0, opens the
     * main screen.
     */
    fun checkForUpdate() {
        // A remote version code above this build's code means a newer release is available
        if (firebaseRemoteConfig.getDouble(AppConstants.VERSION_CODE_KEY) > 14) {
            PelteRexDialogUtils.showUncancellableAlertDialog(
                this@SplashScreenActivity, getString(
                    R.string.title_update_app), getString(
                    R.string.message_new_version_avaliable), getString(
                    R.string.action_update), DialogInterface.OnClickListener { dialog, which ->
                    // Without an app-store app nothing can open the listing; the app still closes.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.pelterex.android")
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                    }
                    finishActivity()
                }, getString(
                    R.string.action_close_app), DialogInterface.OnClickListener { dialog, which ->
                    finishAffinity()
                })
        } else {
            toNextActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also stops a pending delay, so no fetch starts after destruction; the fetch
        // callback is not a coroutine and relies on the isDestroyed check instead.
        job.cancel()
    }

}
