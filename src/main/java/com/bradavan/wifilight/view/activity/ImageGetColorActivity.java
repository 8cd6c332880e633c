/*
 * Lets the user collect background pictures, browse them in a horizontal strip and show the chosen
 * one full-size in iv. Stored rows are read from PictureTable on a new thread and handed to the
 * main thread. There the adapter is refreshed and the first picture is shown. A picture picked
 * through the gallery callback has its path kept in avatarLocalPath. It is then saved as a
 * PictureTable row for the current user on a background thread and appended to the adapter.
 * Permission results go through EasyPermissions back to upLoadHead, and deleting removes the
 * selected row from storage and from the list.
 */
package com.bradavan.wifilight.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bradavan.wifilight.App;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.adapter.PictureAdapter;
import com.bradavan.wifilight.db.PictureTable;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.model.UpLoadHead;
import com.bradavan.wifilight.recyclerlistener.OnRecyclerItemClickListener;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.PicassLoadUtils;
import com.bradavan.wifilight.view.view.PicDialog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageGetColorActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener, PicDialog.OnPicListener{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.bottomRecyclerView)
    RecyclerView pictureRecyclerView;
    private PictureAdapter pictureAdapter;
    private List<PictureTable> picutures = new ArrayList<>();
    /**
     * Written only by the gallery callback on success, and read by the background save in
     * savePicture, so it holds the most recently picked non-GIF path.
     */
    private String avatarLocalPath; //选取的图片
    private UpLoadHead upLoadHead;
    public static final int REQUEST_CAMERA_PERMISSION = 1;
    public static final int REQUEST_FILE_PERMISSION = 2;
    private PicDialog picDialog;

    /**
     * Only the first returned photo is used. A null or empty result does nothing, a path ending in
     * ".gif" is rejected with a toast instead of being saved, and failures are ignored.
     */
    private GalleryFinal.OnHanlderResultCallback onHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if(resultList == null || resultList.isEmpty()) {
                return;
            }
            if(resultList.get(0).getPhotoPath().endsWith(".gif")) {
                Init.showToast(Init.context.getString(R.string.no_gif));
            } else {
                avatarLocalPath = resultList.get(0).getPhotoPath();
                savePicture();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_getcolor);
        ButterKnife.bind(this);
        // init must run before setListener because setListener registers a listener on picDialog,
        // which init creates; in the reverse order that call would throw a NullPointerException.
        init();
        setListener();
    }

    private void setListener() {
        // upLoadHead is created here because selPic, tvTake and onPermissionsGranted all call it.
        upLoadHead = new UpLoadHead(this, onHanlderResultCallback);
        upLoadHead.pickImage2();
        picDialog.setOnPicListener(this);
        ivBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    private void init() {
        tvTitle.setText(R.string.image_get_color);
        picDialog = new PicDialog(this);
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));

        pictureRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureAdapter = new PictureAdapter(picutures);
        pictureRecyclerView.setAdapter(pictureAdapter);
        pictureRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(pictureRecyclerView) {
            @Override
            public void onItemClick(int position) {
                // A click one past the last list index opens the picture dialog instead of
                // selecting. With three pictures, position 3 opens the dialog and positions 0 to 2
                // select and display a picture.
                if(position == picutures.size()) {
                    picDialog.show();
                    return;
                }

                PictureTable pictureTable = picutures.get(position);
                //修改状态
                pictureAdapter.setSelect(pictureRecyclerView.getLayoutManager(), position);

                Uri uri = PicassLoadUtils.getUri(pictureTable.getPath());
                Glide.with(ImageGetColorActivity.this).load(uri).dontAnimate().into(iv);
            }
        });

        if(picutures.size() != 0) {
            if(picutures.size() == 1) {
                PictureTable pictureTable = picutures.get(0);
                Uri uri = PicassLoadUtils.getUri(pictureTable.getPath());
                Glide.with(this).load(uri).dontAnimate().into(iv);
            }
        }

        getPictures();
    }

    /**
     * 获取背景图
     */
    private void getPictures(){

        // The query runs on a new thread and the result is handled on the main thread, since
        // pictureResult touches views. The isUnsubscribed check drops the result if the
        // subscription was released first, and errors are only printed.
        addSubscription(Observable.create(new Observable.OnSubscribe<List<PictureTable>>() {
            @Override
            public void call(Subscriber<? super List<PictureTable>> subscriber) {
                List<PictureTable> pictureTables = PictureTable.getAllPicture();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(pictureTables);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pictureTables -> pictureResult(pictureTables), throwable -> System.out.println(throwable.toString())));
    }

    /**
     * Hands the whole list to the adapter, then shows the first picture when there is at least
     * one; a null or empty list leaves iv unchanged.
     */
    final void pictureResult(List<PictureTable> pictureTables) {
        pictureAdapter.updateViews(pictureTables);
        if (pictureTables != null && pictureTables.size() > 0) {
            Uri uri = PicassLoadUtils.getUri(pictureTables.get(0).getPath());
            Glide.with(this).load(uri).dontAnimate().into(iv);
        }
    }

    private void savePicture(){
        // The row is built and saved off the main thread with the current user's uid and the
        // picked path. An exception there, for example from a null current user, reaches the error
        // handler and shows the add_error toast instead of adding an item.
        Observable.create(new Observable.OnSubscribe<PictureTable>() {
            @Override
            public void call(Subscriber<? super PictureTable> subscriber) {
                User user = App.getInstance().getCurrentUser();
                PictureTable pictureTable = new PictureTable();
                pictureTable.setUid(user.uid);
                pictureTable.setPath(avatarLocalPath);
                pictureTable.save();

                subscriber.onNext(pictureTable);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pictureTable -> addResult(pictureTable),
                        throwable -> Init.showToast(this.getString(R.string.add_error)));
    }

    /**
     * Appends only the newly saved row to the adapter rather than reloading every picture.
     */
    final void addResult(PictureTable pictureTable) {
        pictureAdapter.addItem(pictureTable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back :
                finish();
                break;
            case R.id.iv_right :
                delete();
                break;
        }
    }

    @Override
    public void selPic() {
        upLoadHead.setRequestFilePermission();
    }

    @Override
    public void tvTake() {
        upLoadHead.requestCameraPermissions();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached through EasyPermissions after onRequestPermissionsResult, and the granted
        // permissions are passed to upLoadHead to act on; denials do nothing.
        upLoadHead.openPermissionGrant(perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the raw result lets EasyPermissions split granted from denied permissions and
        // call onPermissionsGranted or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 删除
     */
    private void delete() {
        // A position of -1 or the one-past-end slot means no picture is chosen, so a toast asks
        // for a selection first; index 0 is kept as the default picture.
        int selectPostion = pictureAdapter.getSelectPosition();
        if(selectPostion != -1 && selectPostion != picutures.size()) {
            //默认图不能删除
            if(selectPostion == 0) {
                Init.showToast(this.getString(R.string.default_can_not_delete));
                return;
            }
            PictureTable pictureTable = picutures.get(selectPostion);
            // Removes the row from storage first, then from the list, and notifies the adapter of
            // just that position so only that item leaves the strip.
            pictureTable.delete();
            //同步更新
            picutures.remove(selectPostion);
            pictureAdapter.notifyItemRemoved(selectPostion);
            // Because index 0 is never deleted, selectPostion - 1 is at least 0. Deleting index 2
            // of [a, b, c] removes c and shows b.
            pictureTable = picutures.get((selectPostion - 1));
            Uri uri = PicassLoadUtils.getUri(pictureTable.getPath());
            Glide.with(this).load(uri).dontAnimate().into(iv);
        } else {
            Init.showToast(this.getString(R.string.select_pic_first));
        }
    }
}
