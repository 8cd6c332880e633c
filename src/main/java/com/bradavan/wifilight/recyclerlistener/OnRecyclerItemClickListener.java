/*
 * Turns taps on a RecyclerView into adapter positions. Touch events are fed to a gesture detector,
 * and on a single tap the child under the finger is found and its adapter position is passed to
 * onItemClick.
 */
package com.bradavan.wifilight.recyclerlistener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的单击监听：点到哪一项就回调它的位置
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // Views with no adapter position are skipped, so onItemClick never receives
                    // NO_POSITION.
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(position);
                    }
                }
                // The tap is reported as consumed by the detector; this does not affect the return
                // value of onInterceptTouchEvent.
                return true;
            }
        });
    }

    public abstract void onItemClick(int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false observes the touch without claiming it, so the list still scrolls and
        // its rows still get their own clicks.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
