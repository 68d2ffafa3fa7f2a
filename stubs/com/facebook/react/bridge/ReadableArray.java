// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// a JS array handed to a native method.
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  String getString(int index);

  ReadableMap getMap(int index);
}
