// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// the application's hold on its React host.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
