/*
 * Builds a centred two-button dialog whose title, tip and button labels can be set from string
 * resources. Its views are inflated in onCreate, so the setters only take effect once the dialog
 * has been shown. A click on either button reports the stored callbackValue to an
 * OnSelectListener.
 */
package com.ralbezo.d;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.ralbezo.R;

public class SelectDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button recollectButton;
    private Button returnButton;
    private TextView titleView;
    private TextView tipsView;
    private OnSelectListener listener;
    private int callbackValue;

    public SelectDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    /**
     * Runs from onCreate and sets the window width to the display width minus 40 dp, kept
     * horizontally centred. For example, with a 1080 px display at density 3 this gives 360 − 40 =
     * 320 dp, which is 960 px, leaving 20 dp on each side.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributes = window.getAttributes();
        int width = DensityUtils.getDisplayWidth(getContext());
        width = DensityUtils.px2dip(getContext(), width) - 40;
        attributes.width = DensityUtils.dip2px(getContext(), width);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        titleView = view.findViewById(R.id.text_title);
        tipsView = view.findViewById(R.id.text_tips);
        recollectButton = view.findViewById(R.id.btn_dialog_recollect);
        recollectButton.setOnClickListener(this);
        returnButton = view.findViewById(R.id.btn_dialog_return);
        returnButton.setOnClickListener(this);
    }

    /**
     * The null check matters because returnButton exists only after onCreate. A call made before
     * show() is silently dropped, not deferred.
     */
    public void setReturnText(int resId) {
        if (returnButton != null) {
            returnButton.setText(resId);
        }
    }

    public void setRecollectText(int resId) {
        if (recollectButton != null) {
            recollectButton.setText(resId);
        }
    }

    /**
     * Without a listener, both buttons do nothing and the dialog stays open, because onClick never
     * dismisses it.
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setTipsText(int resId) {
        if (tipsView != null) {
            tipsView.setText(resId);
        }
    }

    public void setTitleText(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * Passed unchanged to whichever listener method fires, so callers can tell apart several uses
     * of one dialog. It defaults to 0 if never set.
     */
    public void setCallbackValue(int value) {
        this.callbackValue = value;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view's resource id to one of the two buttons initView registered.
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_dialog_return:
                if (listener != null) {
                    listener.onReturn(callbackValue);
                }
                break;
            case R.id.btn_dialog_recollect:
                if (listener != null) {
                    listener.onRecollect(callbackValue);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Both methods receive the same callbackValue and differ only in which button was pressed.
     */
    public interface OnSelectListener {
        void onRecollect(int value);

        void onReturn(int value);
    }
}
