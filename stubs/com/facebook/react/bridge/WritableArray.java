// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// a JS array built natively.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushString(String value);

  void pushMap(ReadableMap map);
}
