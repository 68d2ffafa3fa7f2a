package com.facebook.react;

import com.calretor.rn.imagepreprocessor.ImagePrePackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages of the app's node modules; React Native's autolinking generates this
 * class into the app.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new ImagePrePackage()));
  }
}
