/*
 * Reactivates the scheduling service after the device finishes booting; every received action is
 * logged, and a null context or any other action is ignored.
 */
package com.draredex.kantankana

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.draredex.kantankana.features.notify.ScheduleService
import timber.log.Timber

class DeviceBootReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.action?.let { Timber.d(it) }

        if (context != null && intent?.action == "android.intent.action.BOOT_COMPLETED") {
            ScheduleService.activate(context)
        }
    }
}
