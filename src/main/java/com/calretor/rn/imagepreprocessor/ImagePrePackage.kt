/*
 * Registers ImagePreModule with React Native. Each createNativeModules call builds one module
 * bound to the given context, and no view managers are supplied.
 */
package com.calretor.rn.imagepreprocessor

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class ImagePrePackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        Collections.emptyList()

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(ImagePreModule(reactContext))
}
