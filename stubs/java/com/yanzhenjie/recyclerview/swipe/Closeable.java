// Stand-in for yanzhenjie's recyclerview-swipe 1.0 Closeable: the handle given to a swipe menu item click,
// through which the row's menu is opened or closed.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    /** Closes the row's menu (the content slides back). */
    void smoothCloseMenu();

    /** Opens the row's right menu fully. */
    void smoothOpenRightMenu();

    /** True while the right menu is fully open. */
    boolean isMenuOpen();
}
