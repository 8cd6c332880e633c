/*
 * RecyclerView adapter for a picture picker. Position 0 is a built-in color picker image, the
 * positions after it are stored pictures, and one extra position at the end is an add button. The
 * constructor and updateViews insert the built-in entry into the backing list itself, so
 * getItem(0) returns it and list indexes match adapter positions. Selection is shown by swapping
 * the frame background on a row's laid-out view, and selectPosition records which row holds it. A
 * full rebind clears every frame, so those paths reset it to -1.
 */
package com.bradavan.wifilight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.db.PictureTable;
import com.bradavan.wifilight.utils.PicassLoadUtils;

import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {
    private static final String TAG = PictureAdapter.class.getSimpleName();
    private Context mContext;
    private List<PictureTable> mDatas;
    /**
     * -1 means no row is highlighted.
     */
    private int selectPosition = -1;

    public PictureAdapter(List<PictureTable> data) {
        // The list is kept and changed in place, so a null list is rejected here.
        if (data == null) {
            throw new NullPointerException("data list can not be NULL");
        }
        mDatas = data;
        addDefaultImage();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position one past the last entry is the add tile. With two stored pictures mDatas
        // holds three entries, so positions 0 to 2 are pictures and position 3 is the tile.
        if (position == mDatas.size()) {
            holder.frame.setBackgroundResource(R.color.full_transparent);
            holder.image.setImageResource(R.mipmap.img_but_add);
            holder.space.setVisibility(View.VISIBLE);
        } else {
            holder.setDataToView(mDatas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size, to make room for the add tile.
        return mDatas == null ? 1 : mDatas.size() + 1;
    }

    public PictureTable getItem(int position) {
        return mDatas.get(position);
    }

    public void addItem(PictureTable pictureTable) {
        // Appended at the end of the list, so the new picture shows just before the add tile.
        mDatas.add(pictureTable);
        notifyDataSetChanged();
        // The rebind clears every frame, so nothing stays selected.
        selectPosition = -1;
    }

    /**
     * 设置控件
     *
     * @param manager
     * @param position
     */
    public void setSelect(RecyclerView.LayoutManager manager, int position) {
        // Selecting the row that is already highlighted does nothing.
        if (selectPosition == position) {
            return;
        }
        if (selectPosition > -1) {
            Log.e(TAG, "setSelect: " + selectPosition);
            // The old row may no longer be laid out. In that case findViewByPosition gives null
            // and there is no frame to clear.
            View selView = manager.findViewByPosition(selectPosition);
            if (selView != null) {
                selView.findViewById(R.id.frame).setBackgroundResource(R.color.full_transparent);
            }
        }
        View view = manager.findViewByPosition(position);
        view.findViewById(R.id.frame).setBackgroundResource(R.drawable.shape_photo_box);
        selectPosition = position;
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    /**
     * 设置数据到view显示
     *
     * @param pictures
     */
    public void updateViews(List<PictureTable> pictures) {
        // A null or empty list leaves the current pictures as they are. Otherwise the pictures are
        // copied into the same backing list and the built-in entry is added again at the front.
        if (pictures != null && pictures.size() > 0) {
            mDatas.clear();
            mDatas.addAll(pictures);
            addDefaultImage();
            notifyDataSetChanged();
            selectPosition = -1;
        }
    }

    private void addDefaultImage() {
        PictureTable pictureTable = new PictureTable();
        String path = "file:///android_asset/default_color_picker.png";
        pictureTable.setPath(path);
        mDatas.add(0, pictureTable);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private FrameLayout frame;
        private View space;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            frame = itemView.findViewById(R.id.frame);
            space = itemView.findViewById(R.id.space);
        }

        public void setDataToView(PictureTable picture) {
            // Clears the highlight on every bind, because a recycled view can still carry a
            // selection frame set by setSelect.
            frame.setBackgroundResource(R.color.full_transparent);
            PicassLoadUtils.glideCircleload(image, picture.getPath(), R.mipmap.img_img_default);
            space.setVisibility(View.GONE);
        }
    }
}
