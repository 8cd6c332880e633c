/*
 * Wires DeviceListFragment's three view fields to the inflated layout and clears them again. The
 * constructor looks each view up by id in source, and ButterKnife's findRequired helpers throw
 * when a view is missing, naming the field in the message. unbind nulls those fields and the
 * stored target.
 */
package com.bradavan.wifilight.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradavan.wifilight.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DeviceListFragment_ViewBinding<T extends DeviceListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DeviceListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.llAddDevice = Utils.findRequiredViewAsType(source, R.id.ll_add_device, "field 'llAddDevice'", LinearLayout.class);
        target.smr = Utils.findRequiredViewAsType(source, R.id.smr, "field 'smr'", SwipeMenuRecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.view_empty, "field 'emptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llAddDevice = null;
        target.smr = null;
        target.emptyView = null;

        this.target = null;
    }
}
