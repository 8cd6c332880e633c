/*
 * Callback that receives a clicked row's view and its adapter position.
 */
package com.bradavan.wifilight.adapter;

import android.view.View;

public interface SimpleItemClickListener {
    void onItemClick(View view, int position);
}
