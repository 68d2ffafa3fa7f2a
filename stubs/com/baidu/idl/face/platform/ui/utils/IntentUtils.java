// Stand-in for the face SDK (not served; its camera and detection engine are a device):
// holds the collected image between two screens, since it is too large for an Intent.
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {
  private static final IntentUtils INSTANCE = new IntentUtils();
  private String bitmap;

  public static IntentUtils getInstance() {
    return INSTANCE;
  }

  public void setBitmap(String bitmap) {
    this.bitmap = bitmap;
  }

  public String getBitmap() {
    return bitmap;
  }
}
