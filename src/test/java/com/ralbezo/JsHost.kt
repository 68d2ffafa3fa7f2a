package com.ralbezo

import android.os.Looper
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays JS's part: starts the app as Android does, finds modules by name, holds promises. */
object JsHost {
    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    @Suppress("UNCHECKED_CAST")
    fun <T> module(name: String): T = (RuntimeEnvironment.getApplication() as ReactApplication)
        .reactNativeHost.reactInstanceManager.currentReactContext.getNativeModule(name) as T

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until work on other threads has made done() true. */
    fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}

class JsPromise : Promise {
    var value: Any? = null
    var settled = false

    override fun resolve(value: Any?) {
        this.value = value
        settled = true
    }

    override fun reject(code: String?, message: String?) {
        value = "$code: $message"
        settled = true
    }
}
