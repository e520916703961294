package com.draredex.kantankana

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

val app: KanaApp get() = RuntimeEnvironment.getApplication() as KanaApp

fun idleFor(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Lets the AsyncTask work (Room) finish and its results reach the main thread. */
fun settle() = repeat(3) {
    val done = CountDownLatch(1)
    AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
    done.await(10, TimeUnit.SECONDS)
    idleFor()
}

/** The clock starts at 0.1 s here; SafeClickListener drops a click within a second of that. */
fun passAFewSeconds() = SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5_000)

/** Each test has its own KanaApp, but the ViewModel factory keeps the first one it was given. */
fun launchHome(intent: Intent? = null): ActivityController<MainActivity> {
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { settle() }
}

fun View.texts(): List<String> = when {
    !isShown -> emptyList()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    this is TextView -> listOf(text.toString())
    else -> emptyList()
}

fun Activity.texts() = window.decorView.texts()

fun <T : View> Activity.click(id: Int): T = findViewById<T>(id).also { it.performClick(); idleFor() }

fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog?

/** Events the Facebook stand-in received. */
fun facebookEvents() = ShadowLog.getLogsForTag("AppEventsLogger").map { it.msg.substringBefore(' ') }

/** Records what reaches the real FirebaseAnalytics. */
@Implements(FirebaseAnalytics::class, isInAndroidSdk = false)
class ShadowFirebaseAnalytics {
    @Implementation
    fun logEvent(name: String, params: android.os.Bundle?) {
        events += name
    }

    companion object {
        val events = mutableListOf<String>()
    }
}
