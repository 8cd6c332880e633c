/*
 * Swipe-menu RecyclerView adapter that lists scenes. Eight built-in scenes with fixed images come
 * first, followed by the user's saved scenes, each drawn as a solid color block from its stored
 * RGB values. Built-in names come from the array given to setDefaultArray, which must be set with
 * at least eight entries before rows bind. setSelectItem highlights one row. Click and long-click
 * events go to an OnItemClickListener with the row's position, which counts the built-in rows.
 */
package com.bradavan.wifilight.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.db.SceneTable;
import com.bradavan.wifilight.utils.Init;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;

public class SceneAdapter extends SwipeMenuAdapter <SceneAdapter.ViewHolder> {
    /**
     * Images for the built-in scenes, in the same order as their names in sceneArray. Its length
     * sets how many leading rows are built-in.
     */
    private int[] defaultRes = {R.mipmap.scene_list_yuedu,
            R.mipmap.scene_list_zhaoming,
            R.mipmap.scene_list_zhuguang,
            R.mipmap.scene_list_langman,
            R.mipmap.scene_list_shuimian,
            R.mipmap.scene_list_yingyuan,
            R.mipmap.scene_list_wancan,
            R.mipmap.scene_list_xiqing};
    private ArrayList<SceneTable> data;
    private OnItemClickListener mOnItemClickListener;
    private String[] sceneArray;
    /**
     * -1 highlights no row.
     */
    private int selectItem = -1;

    public SceneAdapter(ArrayList<SceneTable> data) {
        this.data = data;
    }

    public void setDefaultArray(String[] sceneArray) {
        this.sceneArray = sceneArray;
    }

    /**
     * Rebinds every row so the old highlight is cleared and the new one is drawn.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < defaultRes.length) {
            holder.ivScene.setBackgroundColor(Color.TRANSPARENT);
            holder.ivScene.setImageDrawable(Init.context.getResources().getDrawable(defaultRes[position]));
            holder.tvSceneName.setText(sceneArray[position]);
        } else {
            // Saved scenes start after the eight built-ins, so position 10 maps to data index 2.
            SceneTable sceneBean = data.get(position - defaultRes.length);
            int rgb;
            // The channels are stored as strings. If any of them is missing or not a number, the
            // whole scene falls back to white.
            try {
                rgb = Color.rgb(Integer.parseInt(sceneBean.getR()), Integer.parseInt(sceneBean.getG()), Integer.parseInt(sceneBean.getB()));
            } catch (Exception e) {
                rgb = Color.rgb(255, 255, 255);
            }
            holder.ivScene.setBackgroundColor(rgb);
            // Clears any built-in image a recycled view still shows, so the color shows through.
            holder.ivScene.setImageDrawable(null);
            holder.tvSceneName.setText(sceneBean.getName());
        }

        if (position == selectItem) {
            holder.rlScene.setBackgroundResource(R.color.themeColor);
        } else {
            holder.rlScene.setBackgroundResource(R.color.alpha);
        }
        if (mOnItemClickListener != null) {
            // The listener receives the row's root view, not rlScene, with the row's position when
            // it is clicked.
            holder.rlScene.setOnClickListener(v ->
                    mOnItemClickListener.onItemClick(holder.view, holder.getAdapterPosition()));
            // Returning true consumes the long press.
            holder.rlScene.setOnLongClickListener(v -> {
                mOnItemClickListener.onItemLongClick(holder.view, holder.getAdapterPosition());
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        // With no saved list, only the eight built-in rows are shown.
        return data == null ? defaultRes.length : defaultRes.length + data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivScene;
        private final RelativeLayout rlScene;
        private final TextView tvSceneName;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ivScene = itemView.findViewById(R.id.iv_scene);
            rlScene = itemView.findViewById(R.id.ll_scene);
            tvSceneName = itemView.findViewById(R.id.tv_scene_name);
        }

    }


    /**
     * Positions passed here include the eight built-in rows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
