/*
 * Swipe-menu RecyclerView adapter that shows the user's cloud devices as rows with a name,
 * online-state text and a lamp icon. setList supplies the list and the adapter keeps that
 * reference, so removeItem and rename change the caller's list in place and then notify only that
 * row. Online status is read from DeviceManager on every bind and is not stored in the items. Row
 * clicks go to a SimpleItemClickListener with the clicked position.
 */
package com.bradavan.wifilight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.result.UserDevicesResult;
import com.bradavan.wifilight.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class DeviceListAdapter extends SwipeMenuAdapter <DeviceListAdapter.ViewHolder> {
    private final Context context;
    private SimpleItemClickListener mOnItemClickListener;
    /**
     * Null until setList is called. getItemCount then reports zero rows, but getItemByPosition,
     * removeItem and rename need it set.
     */
    private List<UserDevicesResult.DataBean> datas;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserDevicesResult.DataBean item = datas.get(position);

        holder.tvName.setText(item.getName());

        // Index 1 of this array is the online label and index 0 the offline one. A device that
        // DeviceManager has no state for is shown as offline.
        String[] device_state = context.getResources().getStringArray(R.array.device_state);
        if ((DeviceManager.getDevicesState(item.getMac()) != null &&
                DeviceManager.getDevicesState(item.getMac()).isOnline())) {
            holder.tvState.setText(device_state[1]);
            holder.ivIcon.setImageResource(R.mipmap.device_ic_lamp_online);
        } else {
            holder.tvState.setText(device_state[0]);
            holder.ivIcon.setImageResource(R.mipmap.device_ic_lamp_unline);
        }

        // The listener is attached at bind time, so setting it later only affects rows bound
        // afterwards. The position passed is the row's position when it is clicked.
        if (mOnItemClickListener != null) {
            holder.itemRoot.setOnClickListener(v ->
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvState;
        View itemRoot ;
        ImageView ivIcon ;
        public ViewHolder(View itemView) {
            super(itemView);

            itemRoot = itemView.findViewById(R.id.item_root);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvState = itemView.findViewById(R.id.tv_device_state);
        }
    }

    private String adminUid ;
    private String domain;
    public void setAdminUid(String adminUid) {
        this.adminUid = adminUid;
    }
    public void setDomain(String domain) {
        this.domain = domain;
    }


    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public void setList(List<UserDevicesResult.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public UserDevicesResult.DataBean getItemByPosition(int position) {
        return datas.get(position);
    }

    /**
     * The item is removed from the list first, so getItemCount already reflects the removal when
     * the remove animation runs.
     */
    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(SimpleItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Changes the name on the stored item object and rebinds only that row.
     */
    public void rename(String name, int position) {
        datas.get(position).setName(name);
        notifyItemChanged(position);
    }
}
