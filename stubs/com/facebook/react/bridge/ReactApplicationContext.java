// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// the React context that packages build their modules with.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context);
  }
}
