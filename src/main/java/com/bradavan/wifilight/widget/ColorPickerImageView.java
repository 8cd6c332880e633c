/*
 * Lets the user pick a color by touching this image. Each touch snapshots the view's current
 * drawing, reads the pixel under the finger, moves a marker icon there on down and move, and emits
 * the color into an RxJava stream. The stream is debounced by 400 ms, so for a burst of touches
 * only the last color is sent to the device, as decimal red, green and blue strings. The stream is
 * subscribed in the constructor, and Observable.create runs its OnSubscribe during subscribe,
 * which sets sendCommandSubscriber before any touch arrives.
 */
package com.bradavan.wifilight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.ColorCommandEvent;
import com.bradavan.wifilight.utils.devices.EasySendData;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ColorPickerImageView extends ImageView {

    /**
     * Center of the marker in view coordinates, set on the first draw and then by each down or
     * move.
     */
    private final Point iconLastPoint;
    private final Paint paintIcon;
    private final Bitmap icon;
    private int followPicWidth;
    private int followPicHeight;
    /**
     * True until the first draw, which places the marker at the view center.
     */
    private boolean isInit = true;

    private Subscriber<? super ColorCommandEvent> sendCommandSubscriber;


    private Context mContext;

    public ColorPickerImageView(Context context) {
        this(context, null);
    }

    public ColorPickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        paintIcon = new Paint();
        iconLastPoint = new Point();
        icon = ((BitmapDrawable) (getResources().getDrawable(R.mipmap.picker))).getBitmap();
        followPicWidth = icon.getWidth();
        followPicHeight = icon.getHeight();
        init();
        initDebounce();
    }


    /**
     * Example: a 600 x 400 view with a 40 x 40 icon draws it at (280, 180) and stores (300, 200)
     * as the center.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit) {
            isInit = false;
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            canvas.drawBitmap(this.icon, measuredWidth / 2 - followPicWidth / 2, measuredHeight / 2 - followPicHeight / 2, paintIcon);
            iconLastPoint.set(measuredWidth / 2, measuredHeight / 2);
        } else {
            int resultX = iconLastPoint.x - followPicWidth / 2;
            int resultY = iconLastPoint.y - followPicHeight / 2;
            canvas.drawBitmap(this.icon, resultX, resultY, paintIcon);
        }
    }

    void init() {
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A fresh bitmap copy is made for every touch event, including up, so the pixel
                // read reflects what is drawn at that moment.
                Bitmap mbm = getViewBitmap(ColorPickerImageView.this);
                // Out-of-bounds touches, and touches while no snapshot can be made, are consumed but
                // send nothing, since getPixel would throw on them.
                if (mbm == null || x < 0 || y < 0 || x >= mbm.getWidth() || y >= mbm.getHeight()) {
                    return true;
                }
                int rgbPixel = mbm.getPixel(x, y);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    iconLastPoint.set(x, y);
                    invalidate();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iconLastPoint.set(x, y);
                    invalidate();
                }
                // This runs for every action that passes the bounds check, so up also emits a
                // color, while only down and move reposition the marker.
                sendToDevice(rgbPixel);
                return true;
            }
        });
    }

    private void initDebounce() {
        Observable
                .create(new Observable.OnSubscribe<ColorCommandEvent>() {
                    @Override
                    public void call(Subscriber<? super ColorCommandEvent> subscriber) {
                        sendCommandSubscriber = subscriber;
                    }
                })
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<ColorCommandEvent>() {
                    @Override
                    public void call(ColorCommandEvent colorCommandEvent) {
                        debounceSendCommand(colorCommandEvent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        System.out.println(throwable.toString());
                    }
                });
    }

    /**
     * Temporarily enables the drawing cache with a transparent background, copies the cached
     * bitmap, then restores the view's caching flag and background color.
     */
    Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // A copy is needed because the cache bitmap is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    void sendToDevice(int rgbPixel) {
        if (sendCommandSubscriber != null && !sendCommandSubscriber.isUnsubscribed()) {
            sendCommandSubscriber.onNext(new ColorCommandEvent(rgbPixel));
        }
    }

    final void debounceSendCommand(ColorCommandEvent colorCommandEvent) {
        final int rgbPixel = colorCommandEvent.rgbPixel;
        // Color.red, green and blue extract channels from 0 to 255, so 0xFF3366CC becomes "51",
        // "102" and "204".
        EasySendData.sendColorData(Color.red(rgbPixel) + "", Color.green(rgbPixel) + "", Color.blue(rgbPixel) + "", "0", "1");
    }
}
