/*
 * A RelativeLayout that handles its own touches to drag one nested view vertically. On every event
 * it re-reads the bounds of the first child of its child 0 and of child 1 of the LinearLayout at
 * index 1, so the layout needs exactly those types and at least those children. A press inside the
 * second view's bounds arms dragging, each move lays the first view out again from its current
 * bounds, and release disarms dragging.
 */
package com.bradavan.wifilight.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradavan.wifilight.utils.Init;

public class MyView extends RelativeLayout {

    /**
     * Bounds are read fresh at the start of every touch event, so each move is applied to where
     * the view sits now.
     */
    private int ivL, ivT, ivR, ivB;
    private int recL, recT, recR, recB;

    private View iv;

    private boolean isAllowDrag=false;

    // Where the finger went down; each move is measured from it.
    private float MovingX1 = 0, MovingY1 = 0;

    public MyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RelativeLayout relativeLayout = (RelativeLayout) this.getChildAt(0);
        iv = relativeLayout.getChildAt(0);
        LinearLayout linearLayout = (LinearLayout) this.getChildAt(1);
        final View kuankuan = linearLayout.getChildAt(1);


        ivL = iv.getLeft();
        ivT = iv.getTop();
        ivR = iv.getRight();
        ivB = iv.getBottom();

        recL = kuankuan.getLeft();
        recT = kuankuan.getTop();
        recR = kuankuan.getRight();
        recB = kuankuan.getBottom();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MovingX1 = event.getX();
                MovingY1 = event.getY();

                isAllowDrag=isAllowDrag(MovingX1,MovingY1);
                break;
            case MotionEvent.ACTION_MOVE:
                float MovingX2 = event.getX();
                float MovingY2 = event.getY();

                // The float gap is cut to int before the division, so a finger 39.6 px above the
                // press point gives 39 / 8 = 4.
                int MovingDistanceX = ((int) (MovingX1 - MovingX2) / 8);
                int MovingDistanceY = ((int) (MovingY1 - MovingY2) / 8);

                if (isAllowDrag) {
                    dragIv(MovingDistanceX,MovingDistanceY);
                }
                break;
            case MotionEvent.ACTION_UP:

                isAllowDrag = false;
                break;
            default:
                break;
        }
        // Returning true for every action keeps the move and up events coming to this view.
        return true;
    }


    private void dragIv(int x,int y) {
        if (y>0){
            iv.layout(ivL,ivT-y,ivR,ivB-y);
        }else{
            iv.layout(ivL,ivT+y,ivR,ivB+y);
        }
    }




    /**
     * Edges count as inside: with recL 100 and recR 300, x = 300 passes.
     */
    public boolean isAllowDrag(float x, float y) {
        if ((x >= recL && x <= recR) && (y >= recT && y <= recB))
        {
            Init.showToast("OK");
            return true;
        } else{
            return false;
        }


    }


}
