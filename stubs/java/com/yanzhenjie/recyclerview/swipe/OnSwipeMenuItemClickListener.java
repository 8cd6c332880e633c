// Stand-in for yanzhenjie's recyclerview-swipe 1.0 menu item click listener: told which row (adapter
// position), which menu item (index in its SwipeMenu) and which side (SwipeMenuRecyclerView.DIRECTION_*).
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
