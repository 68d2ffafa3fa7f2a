// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// the JS promise that a native method settles; the caller (JS, or a test in its place) gives it.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
