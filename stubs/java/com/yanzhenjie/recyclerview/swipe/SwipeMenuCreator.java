// Stand-in for yanzhenjie's recyclerview-swipe 1.0 SwipeMenuCreator: fills the left and right menus of a
// row when its view holder is created.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
