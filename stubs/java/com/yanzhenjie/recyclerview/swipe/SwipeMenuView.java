// Stand-in for yanzhenjie's recyclerview-swipe 1.0 menu strip: a horizontal row of one view per
// SwipeMenuItem (its width, background colour, image and optional text).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuView extends LinearLayout {

    /** Called with the index of the tapped item. */
    public interface OnItemClick {
        void onClick(int menuPosition);
    }

    public SwipeMenuView(Context context, SwipeMenu menu, final OnItemClick onItemClick) {
        super(context);
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackgroundColor(item.getBackgroundColor());
            int w = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = item.getHeight() > 0 || item.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT
                    ? item.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            LayoutParams lp = new LayoutParams(w, h);
            lp.gravity = Gravity.CENTER_VERTICAL;
            if (item.getImage() != null) {
                ImageView iv = new ImageView(context);
                iv.setImageDrawable(item.getImage());
                itemView.addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            if (item.getText() != null && item.getText().length() > 0) {
                TextView tv = new TextView(context);
                tv.setText(item.getText());
                tv.setTextColor(item.getTextColor());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
                tv.setGravity(Gravity.CENTER);
                itemView.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            final int menuPosition = i;
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onClick(menuPosition);
                }
            });
            addView(itemView, lp);
        }
    }
}
