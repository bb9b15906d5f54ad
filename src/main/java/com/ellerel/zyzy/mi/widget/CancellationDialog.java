/*
 * Alert dialog built from a layout resource with a title, a message and two buttons. Chainable
 * setters fill the views and attach click listeners. The dialog cannot be closed by the back key
 * or an outside touch, so a button listener has to dismiss it.
 */
package com.ellerel.zyzy.mi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.pyy.mododriverlibrary.R;

/**
 * 账号注销相关的提示弹窗，按钮点击由调用方关闭弹窗。
 */
public class CancellationDialog extends Dialog {

    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;

    public CancellationDialog(Context context) {
        // The views below are looked up after setContentView, so every setter relies on these
        // resource ids being in the layout.
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.view_alertdialog);
        // Back-key and outside-touch dismissal are both turned off.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        txt_title = findViewById(R.id.txt_title);
        txt_msg = findViewById(R.id.txt_msg);
        btn_neg = findViewById(R.id.btn_neg);
        btn_pos = findViewById(R.id.btn_pos);
        img_line = findViewById(R.id.img_line);
    }

    /**
     * Each setter returns this, so calls can be chained before show.
     */
    public CancellationDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public CancellationDialog setMessage(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    /**
     * The given listener replaces any earlier one. Clicking does not dismiss the dialog.
     */
    public CancellationDialog setConfirmButton(String text, View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(listener);
        return this;
    }

    public CancellationDialog setCancelButton(String text, View.OnClickListener listener) {
        btn_neg.setText(text);
        btn_neg.setOnClickListener(listener);
        return this;
    }

    /**
     * 只保留取消按钮
     */
    public CancellationDialog setConfirmBtnGone() {
        // Hiding the divider as well and switching the cancel button to the single-button
        // background keeps a lone button looking complete.
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);
        btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        return this;
    }
}
