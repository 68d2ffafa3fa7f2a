/*
 * Idles the main looper after the start so work the start posted has run. It then looks each
 * module up by name in the current React context and renders the launch screen dialog's decor view
 * into an ARGB bitmap saved as PNG.
 */
package com.ralbezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on the Android host (Robolectric): Android creates MainApplication and opens
 * MainActivity; this prints the native modules that the React host registered and writes the
 * screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    ReactContext context = ((ReactApplication) RuntimeEnvironment.getApplication())
        .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    for (String name : new String[] {"Imagepreprocessor", "BaiduFace", "SplashScreen"}) {
      System.out.println("native module " + name + ": " + context.getNativeModule(name));
    }
    Dialog launchScreen = ShadowDialog.getLatestDialog();
    System.out.println("launch screen showing: " + launchScreen.isShowing());
    View screen = launchScreen.getWindow().getDecorView();
    // createBitmap throws IllegalArgumentException when the decor view has zero width or height,
    // so this needs the dialog window to have been laid out.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and FileOutputStream fails if no target
    // directory exists there.
    File file = new File("target/start-screen.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen written to " + file.getAbsolutePath());
  }
}
