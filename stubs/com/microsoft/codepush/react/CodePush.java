// Stand-in for CodePush, the client of an update server that cannot be had here: with no update
// downloaded, the bundle to run is the one that ships with the app.
package com.microsoft.codepush.react;

public class CodePush {
  public static String getJSBundleFile() {
    return "assets://index.android.bundle";
  }
}
