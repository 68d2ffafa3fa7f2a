/*
 * React Native host activity that shows a launch screen while naming the JS root component, and
 * resets the CODE_PUSH_RECORD preference to an empty string on every creation.
 */
package com.ralbezo;

import android.os.Bundle;

import com.ralbezo.c.SharedPreferencesUtil;
import com.ralbezo.d.SplashScreenManager;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
  @Override
  protected String getMainComponentName() {
    SplashScreenManager.showLaunchScreen(this);
    return "dzSpForm";
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferencesUtil util = new SharedPreferencesUtil(this);
    util.put("CODE_PUSH_RECORD","");
  }
}
