// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// a module that JS finds by its name.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
