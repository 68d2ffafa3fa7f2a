// Stand-in for the face SDK (not served; its camera and detection engine are a device):
// the capture screen. Detection runs while the screen is resumed; the engine reports through
// onDetectCompletion, which under Robolectric a test or the start calls in its place.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
  protected boolean mIsCompletion = false;
  protected View mViewBg;
  private boolean detecting;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout root = new FrameLayout(this);
    mViewBg = new View(this);
    mViewBg.setBackgroundColor(Color.argb(160, 0, 0, 0));
    mViewBg.setVisibility(View.GONE);
    root.addView(mViewBg);
    setContentView(root);
  }

  @Override
  protected void onResume() {
    super.onResume();
    detecting = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    detecting = false;
  }

  public boolean isDetecting() {
    return detecting;
  }

  public void onDetectCompletion(FaceStatusNewEnum status, String message,
      HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
    if (status == FaceStatusNewEnum.OK) {
      mIsCompletion = true;
    }
  }
}
