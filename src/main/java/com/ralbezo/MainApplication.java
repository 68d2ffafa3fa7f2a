/*
 * Application that configures the React Native host and holds process-wide static state. The host
 * combines the autolinked packages with four packages added by hand, loads its JS bundle path from
 * CodePush and runs with developer support off. Startup loads the shared C++ runtime, initializes
 * SoLoader and then obtains the React instance manager. Static fields hold liveness types, three
 * flags, a launch counter and a registry of activities keyed by string.
 */
package com.ralbezo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.ralbezo.module.BaiduFacePackage;
import com.ralbezo.module.NativeModulePackage;
import com.ralbezo.module.QiNiuPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;

import face.react.bridge.FaceReactPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application implements ReactApplication {
  private static MainApplication instance;

  /**
   * Kept as static single instances, so the object added to the React host is the same one
   * getFirstPackage returns.
   */
  private static final BaiduFacePackage firstPackage = new BaiduFacePackage();
  private static final QiNiuPackage secondPackage = new QiNiuPackage();

  public static List<LivenessTypeEnum> livenessTypes = new ArrayList<>();
  public static boolean flagOne = true;
  public static boolean flagTwo = true;
  public static boolean flagThree = true;

  public static int launchCount = 0;

  /**
   * Keys are strings, so registering again under an existing key replaces the earlier activity.
   * The map holds each Activity reference until finishAllActivities clears it.
   */
  private static Map<String,Activity> activities=new HashMap<>();
  public static void registerActivity(Activity activity,String key){
    activities.put(key,activity);
  }
  /**
   * Calls finish on every registered activity, then forgets them all.
   */
  public static void finishAllActivities(String exceptClass){
    for (String key : activities.keySet()) {
      activities.get(key).finish();
    }
    activities.clear();
  }

  public static BaiduFacePackage getFirstPackage() {
    return firstPackage;
  }
  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      // Packages that cannot be autolinked are added manually here
      packages.add(firstPackage);
      packages.add(new FaceReactPackage());
      packages.add(secondPackage);
      packages.add(new NativeModulePackage());
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    protected String getJSBundleFile() {
      // CodePush chooses the bundle path, so an update it has downloaded is loaded instead of the
      // bundled file.
      return CodePush.getJSBundleFile();
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Loaded before SoLoader.init, so the shared C++ runtime is already in memory when React's
    // native libraries load.
    System.loadLibrary("c++_shared");
    instance = this;
    SoLoader.init(this, /* native exopackage */ false);
    // Calling getReactInstanceManager here creates the host's instance manager during application
    // startup.
    initReactNative(this, getReactNativeHost().getReactInstanceManager());
  }

  private static void initReactNative(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
