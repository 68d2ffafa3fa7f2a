/*
 * Exposes startFaceDetect to JS as the BaiduFace module. It keeps the call's promise and opens
 * FaceDetectExpActivity; resolveImage later settles that promise with the base64 image.
 */
package com.ralbezo.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralbezo.FaceDetectExpActivity;

/**
 * Starts the face capture; the promise resolves with the collected image as base64.
 */
public class BaiduFaceModule extends ReactContextBaseJavaModule {
  private Promise promise;

  public BaiduFaceModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "BaiduFace";
  }

  @ReactMethod
  public void startFaceDetect(Promise promise) {
    Activity activity = getCurrentActivity();
    // With no current activity, nothing is kept or started.
    if (activity != null) {
      this.promise = promise;
      activity.startActivity(new Intent(activity, FaceDetectExpActivity.class));
    }
  }

  void resolveImage(String base64) {
    if (promise != null) {
      promise.resolve(base64);
      // Cleared so each promise is resolved at most once.
      promise = null;
    }
  }
}
