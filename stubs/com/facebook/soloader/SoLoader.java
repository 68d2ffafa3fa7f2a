// Stand-in for SoLoader. The served one (com.facebook.soloader:soloader) cannot run under
// Robolectric: its init builds a library source from ApplicationInfo.nativeLibraryDir, which
// Robolectric leaves unset, and fails there. Native libraries here are found on
// java.library.path by System.loadLibrary, so there are no library sources to set up.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
