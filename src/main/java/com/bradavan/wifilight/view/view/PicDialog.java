/*
 * A full-width dialog pinned to the bottom of the screen with three choices. Each of the two
 * action choices dismisses the dialog and then calls its matching OnPicListener method if a
 * listener is set, while cancel only dismisses. The listener is read at click time, so it can be
 * set at any point before a click.
 */
package com.bradavan.wifilight.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradavan.wifilight.R;

public class PicDialog extends Dialog {

    Activity activity;

    @BindView(R.id.tv_sel_pic)
    TextView tvSelPic;
    @BindView(R.id.tv_take)
    TextView tvTake;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    OnPicListener onPicListener;

    /**
     * The context is cast to Activity because onCreate needs its window manager, so any other
     * context type throws ClassCastException here.
     */
    public PicDialog(Context context) {
        super(context,R.style.CustomDialog);
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pic);
        // Binding has to happen before setListener, which dereferences the bound views.
        ButterKnife.bind(this);
        setListener();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        // The width is set to the display width in pixels so that the dialog spans the screen.
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    private void setListener() {
        tvSelPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onPicListener != null){
                    onPicListener.selPic();
                }
            }
        });

        tvTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onPicListener != null){
                    onPicListener.tvTake();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnPicListener(OnPicListener onPicListener) {
        this.onPicListener = onPicListener;
    }

    public interface OnPicListener{
        void selPic();
        void tvTake();
    }
}
