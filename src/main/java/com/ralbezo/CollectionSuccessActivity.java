package com.ralbezo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;

/**
 * Shows the collected face, hands it back to JS, and closes the capture screen named by the
 * destroyType extra.
 */
public class CollectionSuccessActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collection_success);
    String image = IntentUtils.getInstance().getBitmap();
    if (image != null) {
      byte[] bytes = Base64.decode(image, Base64.DEFAULT);
      ImageView imageView = findViewById(R.id.collected_image);
      imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
    MainApplication.getFirstPackage().onCollected(image);
    MainApplication.finishAllActivities(getIntent().getStringExtra("destroyType"));
    finish();
  }
}
