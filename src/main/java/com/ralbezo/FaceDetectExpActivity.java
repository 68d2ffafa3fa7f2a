/*
 * Extends a face-detection screen to act on the detection outcome. When detection succeeds and the
 * inherited completion flag is set, it picks the highest-scoring source image, passes its base64
 * text to IntentUtils and opens CollectionSuccessActivity. When detection times out, it shows the
 * background view and a TimeOutDialog, then pauses detection. The dialog calls back into
 * onRecollect, which hides the background and resumes detection, or into onReturn, which closes
 * the screen. On creation the activity registers itself with MainApplication under its class name,
 * so MainApplication.finishAllActivities can finish it later.
 */
package com.ralbezo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.ralbezo.d.TimeOutDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceDetectExpActivity extends FaceDetectActivity implements TimeOutDialog.OnTimeOutListener {

    /**
     * Set only once a timeout occurs, so both dialog callbacks check it for null before
     * dismissing.
     */
    private TimeOutDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.registerActivity(this, "FaceDetectExpActivity");
    }

    // 显示超时对话框
    private void showTimeoutDialog() {
        dialog = new TimeOutDialog(this);
        dialog.setListener(this);
        dialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes the dialog, so the user has to choose
        // one of the two listener actions.
        dialog.setCancelable(false);
        dialog.show();
        // 停止检测
        onPause();
    }

    @Override
    public void onDetectCompletion(final FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
        // The completion flag is checked as well, so an OK status on its own does not open the
        // success page.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            openSuccessPage(base64ImageCropMap,base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // 显示背景布局
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showTimeoutDialog();
        }
    }
    private void openSuccessPage(HashMap<String, ImageInfo> base64ImageCropMap,HashMap<String, ImageInfo> base64ImageSrcMap){
        String originPic = null;
        if(base64ImageCropMap!=null&&base64ImageCropMap.size()>0){
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageCropMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Each key must split on underscores with a numeric score as the third part,
                    // for example "a_b_0.87". A key with fewer than three parts throws an index
                    // error. Comparing the second score to the first sorts the list in descending
                    // order, highest score first.
                    String[] key = o1.getKey().split("_");
                    String quity1 = key[2];
                    String[] key2 = o2.getKey().split("_");
                    String quity2 = key2[2];
                    return Float.valueOf(quity2).compareTo(Float.valueOf(quity1));
                }
            });
        }
        if(base64ImageSrcMap!=null&&base64ImageSrcMap.size()>0){
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageSrcMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] key = o1.getKey().split("_");
                    String quity1 = key[2];
                    String[] key2 = o2.getKey().split("_");
                    String quity2 = key2[2];
                    return Float.valueOf(quity2).compareTo(Float.valueOf(quity1));
                }
            });
            // After the descending sort, index 0 holds the highest-scoring source image. If this
            // map is null or empty, originPic stays null and null is passed on.
            originPic = list.get(0).getValue().getBase64();
        }
        IntentUtils.getInstance().setBitmap(originPic);
        Intent intent = new Intent(this, CollectionSuccessActivity.class);
        // Tags the next screen with the same key this activity used when it registered.
        intent.putExtra("destroyType", "FaceDetectExpActivity");
        startActivity(intent);
    }

    @Override
    public void onRecollect() {
        //重新采集
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        //恢复检测
        onResume();
    }

    @Override
    public void onReturn() {
        //返回按钮
        if (dialog != null) {
            dialog.dismiss();
        }
        // Dismissing the dialog first avoids leaving it attached to a finishing activity.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
