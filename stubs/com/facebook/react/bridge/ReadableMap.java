// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// a JS object handed to a native method.
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean getBoolean(String name);

  int getInt(String name);

  double getDouble(String name);

  String getString(String name);
}
