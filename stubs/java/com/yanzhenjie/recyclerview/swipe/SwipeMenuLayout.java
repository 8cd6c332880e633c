// Stand-in for yanzhenjie's recyclerview-swipe 1.0 row layout: holds a row's content view and, laid out just
// past its right edge, the right menu. A horizontal drag scrolls the layout left to reveal the menu; on release
// it opens fully when dragged over half the menu's width, else closes.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

public class SwipeMenuLayout extends ViewGroup implements Closeable {
    private final int touchSlop;
    private View contentView;
    /**
     * Only a right menu is held here. The library's row layout can also carry a left menu,
     * revealed by dragging the other way, so left-menu items never show with this stub.
     */
    private View rightMenuView;

    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;
    private boolean tapToClose;

    public SwipeMenuLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the row's content; it is measured with its own layout params (margins kept). */
    public void setContentView(View content) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = content;
        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            MarginLayoutParams mlp;
            if (lp instanceof MarginLayoutParams) {
                mlp = new MarginLayoutParams((MarginLayoutParams) lp);
            } else if (lp != null) {
                mlp = new MarginLayoutParams(lp);
            } else {
                mlp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addView(content, 0, mlp);
        }
    }

    /** Sets the view laid out to the right of the content (null for no right menu). */
    public void setRightMenuView(View menu) {
        if (rightMenuView != null) {
            removeView(rightMenuView);
        }
        rightMenuView = menu;
        if (menu != null) {
            addView(menu, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Width of the right menu in px (0 when there is none). */
    public int getRightMenuWidth() {
        return rightMenuView == null || rightMenuView.getVisibility() == GONE ? 0 : rightMenuView.getMeasuredWidth();
    }

    // ---- Closeable ----

    @Override
    public void smoothCloseMenu() {
        // Jumps closed at once with scrollTo and no animation, unlike the library, whose smooth
        // close scrolls over a duration.
        scrollTo(0, 0);
    }

    @Override
    public void smoothOpenRightMenu() {
        int w = getRightMenuWidth();
        if (w == 0 && rightMenuView != null) {
            // Not measured yet: measure the menu alone to know how far to open.
            rightMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(Math.max(getHeight(), 0), MeasureSpec.EXACTLY));
            w = rightMenuView.getMeasuredWidth();
        }
        // Likewise jumps fully open, without the library's animated scroll.
        scrollTo(w, 0);
    }

    @Override
    public boolean isMenuOpen() {
        int w = getRightMenuWidth();
        return w > 0 && getScrollX() >= w;
    }

    /** True while the menu is at least partly shown. */
    public boolean isMenuShown() {
        return getScrollX() > 0;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            height = contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (rightMenuView != null && rightMenuView.getVisibility() != GONE) {
            int menuHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
            rightMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(menuHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int top = getPaddingTop();
        if (contentView != null && contentView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int cl = getPaddingLeft() + lp.leftMargin;
            int ct = top + lp.topMargin;
            contentView.layout(cl, ct, cl + contentView.getMeasuredWidth(), ct + contentView.getMeasuredHeight());
        }
        if (rightMenuView != null && rightMenuView.getVisibility() != GONE) {
            rightMenuView.layout(width, top, width + rightMenuView.getMeasuredWidth(),
                    top + rightMenuView.getMeasuredHeight());
        }
        // Keep an open menu fully open if its width changed.
        int max = getRightMenuWidth();
        if (getScrollX() > max) {
            scrollTo(max, 0);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(android.util.AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- touch ----

    /** True when x (in this view's coordinates) falls on the visible part of the content, not the menu. */
    private boolean onVisibleContent(float x) {
        return x < getWidth() - getScrollX();
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScrollX = getScrollX();
        dragging = false;
        // A tap on the content while the menu shows closes it instead of clicking the content.
        tapToClose = getScrollX() > 0 && onVisibleContent(ev.getX());
    }

    /** Starts dragging once the move is past the touch slop and more horizontal than vertical. */
    private boolean checkStartDrag(MotionEvent ev) {
        if (getRightMenuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void dragTo(MotionEvent ev) {
        int target = downScrollX - Math.round(ev.getX() - downX);
        target = Math.max(0, Math.min(getRightMenuWidth(), target));
        scrollTo(target, 0);
    }

    private void settle() {
        int w = getRightMenuWidth();
        if (w > 0 && getScrollX() > w / 2) {
            scrollTo(w, 0);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && checkStartDrag(ev)) {
                    dragTo(ev);
                    return true;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragTo(ev);
                    settle();
                    dragging = false;
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    dragTo(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragTo(ev);
                    settle();
                } else if (tapToClose) {
                    smoothCloseMenu();
                }
                dragging = false;
                tapToClose = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                dragging = false;
                tapToClose = false;
                return true;
            default:
                return true;
        }
    }
}
