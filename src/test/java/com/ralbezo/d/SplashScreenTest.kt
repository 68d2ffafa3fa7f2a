/*
 * Checks how the SplashScreen module controls the two dialogs MainActivity shows. hideUpdate
 * closes the launch screen, showUpdate opens the update dialog, updateProgress sets its bar, text
 * and tick, and a later hideUpdate closes it and clears CodePush's failed-update record. Each
 * module call is followed by JsHost.idle, so that work it posted to the main looper has run before
 * the checks.
 */
package com.ralbezo.d

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.ralbezo.JsHost
import com.ralbezo.R
import com.ralbezo.module.SplashScreenModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Test
    fun jsHidesLaunchScreenThenShowsProgressAndHidesUpdate() {
        val activity = JsHost.start()
        val launchScreen = ShadowDialog.getLatestDialog()
        val module = JsHost.module<SplashScreenModule>("SplashScreen")
        module.hideUpdate()
        JsHost.idle()
        assertFalse(launchScreen.isShowing)

        module.showUpdate()
        JsHost.idle()
        val update = ShadowDialog.getLatestDialog()
        val bar = update.findViewById<ProgressBar>(R.id.progressBar)
        val text = update.findViewById<TextView>(R.id.progress_text)
        val tick = update.findViewById<View>(R.id.success_icon)
        // A second argument of 0 keeps the update in progress: the text carries the 40 percent and
        // the tick stays hidden.
        module.updateProgress(40, 0)
        JsHost.idle()
        assertEquals("新版本更新中 (40%)", text.text.toString())
        assertEquals(View.GONE, tick.visibility)
        // A second argument of 1 marks the update done: the bar shows 100 although 60 was passed,
        // the text changes and the tick appears.
        module.updateProgress(60, 1)
        JsHost.idle()
        assertEquals(100, bar.progress)
        assertEquals("新版本已更新", text.text.toString())
        assertEquals(View.VISIBLE, tick.visibility)

        val codePush = activity.getSharedPreferences("CodePush", 0)
        codePush.edit().putString("CODE_PUSH_FAILED_UPDATES", "[]").commit()
        module.hideUpdate()
        JsHost.idle()
        assertFalse(update.isShowing)
        assertFalse(codePush.contains("CODE_PUSH_FAILED_UPDATES"))
    }

    @Test
    fun updateOverLaunchScreenHidesBothAndLaterProgressIsDropped() {
        JsHost.start()
        val launchScreen = ShadowDialog.getLatestDialog()
        val module = JsHost.module<SplashScreenModule>("SplashScreen")
        module.showUpdate()
        JsHost.idle()
        val update = ShadowDialog.getLatestDialog()
        module.hideUpdate()
        JsHost.idle()
        assertFalse(launchScreen.isShowing || update.isShowing)
        // Once the dialog is hidden, later progress is dropped, so the bar stays 0 and the text
        // stays empty.
        module.updateProgress(50, 0)
        JsHost.idle()
        assertEquals(0, update.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals("", update.findViewById<TextView>(R.id.progress_text).text.toString())
    }
}
