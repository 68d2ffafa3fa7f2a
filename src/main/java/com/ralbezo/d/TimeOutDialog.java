/*
 * Shows a centred dialog with retry and return buttons, built in onCreate from the dialog_time_out
 * layout. A click on either button goes to an OnTimeOutListener, which decides what happens next.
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

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.ralbezo.R;

/**
 * Unlike SelectDialog, it keeps no button references and carries no callback value, so its labels
 * come only from the layout.
 */
public class TimeOutDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnTimeOutListener listener;

    public TimeOutDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    /**
     * The window is sized as the display width minus 40 dp and centred. For example, a 360 dp wide
     * screen gives a 320 dp dialog with 20 dp margins.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_out, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributes = window.getAttributes();
        int width = DensityUtils.getDisplayWidth(getContext());
        width = DensityUtils.px2dip(getContext(), width) - 40;
        attributes.width = DensityUtils.dip2px(getContext(), width);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        Button recollectButton = view.findViewById(R.id.btn_dialog_recollect);
        recollectButton.setOnClickListener(this);
        Button returnButton = view.findViewById(R.id.btn_dialog_return);
        returnButton.setOnClickListener(this);
    }

    /**
     * Can be set before or after show(), because onClick reads the field at click time.
     */
    public void setListener(OnTimeOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself, so the listener must close it if needed. With no
        // listener, neither button has any effect.
        switch (v.getId()) {
            case R.id.btn_dialog_recollect:
                if (listener != null) {
                    listener.onRecollect();
                }
                break;
            case R.id.btn_dialog_return:
                if (listener != null) {
                    listener.onReturn();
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
     * The two methods carry no arguments, since the only information is which button was pressed.
     */
    public interface OnTimeOutListener {
        void onRecollect();

        void onReturn();
    }
}
