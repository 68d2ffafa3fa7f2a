package com.ralbezo.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralbezo.d.SplashScreenManager;

/**
 * JS's way to the launch and update screen. Each call passes the current activity, which may be
 * null; SplashScreenManager then falls back to the activity it last showed on.
 */
public class SplashScreenModule extends ReactContextBaseJavaModule {
  public SplashScreenModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "SplashScreen";
  }

  @ReactMethod
  public void showUpdate() {
    SplashScreenManager.showCodePushScreen(getCurrentActivity());
  }

  @ReactMethod
  public void updateProgress(int progress, int mode) {
    SplashScreenManager.updateProgress(progress, mode, getCurrentActivity());
  }

  @ReactMethod
  public void hideUpdate() {
    SplashScreenManager.hideUpdate(getCurrentActivity());
  }
}
