/*
 * Starts MainActivity as Android would and checks three effects. The launch screen dialog is
 * showing. A stale CODE_PUSH_RECORD in the quality_level_value preferences is reset to an empty
 * string. The React context has the three native modules registered under their names.
 */
package com.ralbezo

import android.os.Looper
import android.view.View
import com.facebook.react.ReactApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsLaunchScreenResetsRecordAndRegistersModules() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("quality_level_value", 0)
        prefs.edit().putString("CODE_PUSH_RECORD", "old").commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val launchScreen = ShadowDialog.getLatestDialog()
        assertTrue(launchScreen.isShowing)
        // The launch screen has no progressBar, which tells it apart from the update dialog that
        // SplashScreenTest finds with one.
        assertNull(launchScreen.findViewById<View>(R.id.progressBar))
        assertEquals("", prefs.getString("CODE_PUSH_RECORD", null))
        val context = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext
        for (name in listOf("Imagepreprocessor", "BaiduFace", "SplashScreen")) {
            assertNotNull(name, context.getNativeModule(name))
        }
    }
}
