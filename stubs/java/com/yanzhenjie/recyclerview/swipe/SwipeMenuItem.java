// Stand-in for yanzhenjie's recyclerview-swipe 1.0 SwipeMenuItem: one button of a swipe menu (background
// colour, image resource, optional text, size in px), configured with fluent setters.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

public class SwipeMenuItem {
    private final Context context;
    private int backgroundColor = Color.TRANSPARENT;
    private Drawable image;
    private String text;
    private int textColor = Color.WHITE;
    private int textSize = 16;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** @param color a colour value (not a resource id). */
    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** @param drawableResId a drawable or mipmap resource id. */
    public SwipeMenuItem setImage(int drawableResId) {
        this.image = ContextCompat.getDrawable(context, drawableResId);
        return this;
    }

    public SwipeMenuItem setImage(Drawable drawable) {
        this.image = drawable;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setText(int textResId) {
        this.text = context.getString(textResId);
        return this;
    }

    /** @param color a colour value (not a resource id). */
    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** @param sp text size in sp. */
    public SwipeMenuItem setTextSize(int sp) {
        this.textSize = sp;
        return this;
    }

    /** @param width px, or a ViewGroup.LayoutParams constant. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** @param height px, or a ViewGroup.LayoutParams constant (MATCH_PARENT fills the row's height). */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Drawable getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
