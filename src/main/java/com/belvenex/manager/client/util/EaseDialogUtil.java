/*
 * Shows and tears down the app's dialogs: a progress dialog with a caller-given message, and a
 * centered one-button prompt that asks the user to allow access to usage records. The prompt
 * inflates a layout and hides its cancel button. Its OK button first dismisses the prompt and then
 * runs the caller's listener. destoryDialog is the matching teardown and does nothing for a null
 * or hidden dialog.
 */
package com.belvenex.manager.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenex.manager.client.R;

public class EaseDialogUtil {

    public static void destoryDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // dismiss closes the window and cancel also fires any cancel listener; both run only
            // while the dialog is still showing.
            dialog.dismiss();
            dialog.cancel();
        }
    }

    public static ProgressDialog showProgressDialog(Activity activity,
                                                    String msg, boolean
                                                            cancelable) {
        // A null activity yields null, so callers must check the result before passing it on.
        if (activity == null)
            return null;
        // The cancelable argument decides the back key; outside-touch cancel is always off.
        ProgressDialog pd = ProgressDialog.show(activity, null, msg, true, cancelable);
        pd.setCanceledOnTouchOutside(false);// 设置点击屏幕外的时候不会退出
        pd.setCancelable(cancelable);
        return pd;
    }

    public static void showSystemSetDialog(Activity activity, final View.OnClickListener
            OKListener) {

        final Dialog mDialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LinearLayout mLayout = (LinearLayout) ((LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ease_new_nomal_dialog, null);
        // Zero offsets with CENTER gravity place the dialog in the middle of the screen;
        // onWindowAttributesChanged applies the edited attributes to the window.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        mDialog.onWindowAttributesChanged(lp);
        // The prompt can be left by touching outside or pressing back, and in that case the OK
        // listener never runs.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        TextView title = (TextView) mLayout.findViewById(R.id.dialog_title);
        TextView content = (TextView) mLayout.findViewById(R.id.dialog_content);
        TextView cancelButton = (TextView) mLayout.findViewById(R.id.dialog_cancel_button);
        TextView okButton = (TextView) mLayout.findViewById(R.id.dialog_ok_button);
        content.setText("设置本软件允许，访问使用记录");
        okButton.setText("设置");
        cancelButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closed when the listener runs; a null
                // listener just closes it.
                mDialog.dismiss();
                if (OKListener != null) {
                    OKListener.onClick(v);
                }
            }
        });
        mDialog.setContentView(mLayout);
        mDialog.show();
    }

}
