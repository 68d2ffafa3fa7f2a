// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// told of the activity results that reach the React host.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onNewIntent(Intent intent);
}
