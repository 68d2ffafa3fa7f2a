// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// a JS object built natively.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putString(String key, String value);

  void putDouble(String key, double value);

  void putInt(String key, int value);

  void putBoolean(String key, boolean value);
}
