package com.ralbezo.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The face capture package; MainApplication keeps the one instance, so CollectionSuccessActivity
 * reaches the module that JS called.
 */
public class BaiduFacePackage implements ReactPackage {
  private BaiduFaceModule module;

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    module = new BaiduFaceModule(reactContext);
    return Collections.singletonList(module);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  /**
   * Hands the collected face image (base64) back to JS.
   */
  public void onCollected(String base64) {
    if (module != null) {
      module.resolveImage(base64);
    }
  }
}
