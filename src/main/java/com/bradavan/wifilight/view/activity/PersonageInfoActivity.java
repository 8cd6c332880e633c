/*
 * Shows the user's profile (avatar, blurred avatar background and nickname) and lets the user
 * change the avatar, edit the nickname or open the password screen. onCreate binds the views,
 * builds the upload helper and dialogs, wires the listeners and asks the presenter for user info,
 * which comes back through setHead and setTvName. A new avatar goes from the PicDialog callbacks
 * through UpLoadHead's permission requests to the GalleryFinal callback. That callback keeps the
 * chosen path in avatarLocalPath and sends it as a multipart upload. On errcode 0 the path is
 * stored in the saved user and the image is redrawn from the local file.
 */
package com.bradavan.wifilight.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.BaseBean;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.model.UpLoadHead;
import com.bradavan.wifilight.presenter.PersonageInfoPresenter;
import com.bradavan.wifilight.retrofit.Params;
import com.bradavan.wifilight.retrofit.ServiceInstance;
import com.bradavan.wifilight.retrofit.WifiService;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.PicassLoadUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.view.iactivity.IPersonageInfoActivity;
import com.bradavan.wifilight.view.view.EditNickNameDialog;
import com.bradavan.wifilight.view.view.PicDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonageInfoActivity extends BaseActivity implements View.OnClickListener, EditNickNameDialog.OnNcikNameResult, EasyPermissions.PermissionCallbacks, IPersonageInfoActivity, PicDialog.OnPicListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_sel_pic)
    ImageView ivSelPic;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_head_bg)
    ImageView ivHeadBg;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.ll_nick_name)
    LinearLayout llNickName;
    @BindView(R.id.ll_edit_password)
    LinearLayout llEditPassword;
    private EditNickNameDialog editNickNameDialog;
    private PersonageInfoPresenter personageInfoPresenter;
    private PicDialog picDialog;
    private UpLoadHead upLoadHead;
    /**
     * Retrofit service built once when the activity is constructed and reused for every avatar
     * upload.
     */
    private WifiService service = ServiceInstance.createService();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage);
        ButterKnife.bind(this);
        // init must run before setListener, because setListener registers callbacks on picDialog
        // and editNickNameDialog, which are created in init; swapping them would throw a
        // NullPointerException.
        init();
        setListener();
        // The presenter is created after the views are bound, because getUserInfo reports back
        // through setHead and setTvName, which write to those views.
        personageInfoPresenter = new PersonageInfoPresenter(this);
        personageInfoPresenter.getUserInfo();
    }

    private void setListener() {
        llNickName.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        editNickNameDialog.setOnNcikNameResult(this);
        llEditPassword.setOnClickListener(this);
        ivSelPic.setOnClickListener(this);
        picDialog.setOnPicListener(this);
    }

    private void init() {
        // onHanlderResultCallback is a field initializer, so it already exists when onCreate runs
        // and UpLoadHead receives a non-null callback.
        upLoadHead = new UpLoadHead(this, onHanlderResultCallback);
        upLoadHead.pickImage();
        picDialog = new PicDialog(this);
        editNickNameDialog = new EditNickNameDialog(this);
        tvTitle.setText(R.string.personage_info);
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; a click from any view not listed here does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sel_pic:
                picDialog.show();
                break;
            case R.id.ll_nick_name:
                showDialog();
                break;
            case R.id.ll_edit_password:
                start(EditPasswordActivity.class);
                break;
        }
    }

    /**
     * 弹出修改昵称窗口
     */
    private void showDialog() {
        editNickNameDialog.show();
        editNickNameDialog.setTitle("修改昵称");
    }

    /**
     * 编辑完昵称的回调
     *
     * @param nickName 编辑的昵称
     */
    @Override
    public void onResult(String nickName) {
        // The edited nickname goes to the presenter unchanged; this screen does no length or empty
        // check.
        personageInfoPresenter.editNickName(nickName);
    }

    /**
     * 显示loading
     */
    @Override
    public void shoLoading() {
        loadingDialog.show();
    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * 设置头像和背景图
     *
     * @param pic 头像图片
     */
    @Override
    public void setHead(String pic) {
        // Nothing is drawn when the bound view is missing or pic is null, so the images already
        // shown stay as they are.
        if (ivHead != null) {
            if (pic != null) {
                // The same source is loaded twice: cropped to a circle for the avatar and blurred
                // with radius 100 for the background.
                Glide.with(Init.context).load(pic)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(ivHead);
                Glide.with(Init.context).load(pic)
                        .bitmapTransform(new BlurTransformation(this, 100))
                        .into(ivHeadBg);
            }
        }
    }

    /**
     * 设置姓名
     *
     * @param name 姓名
     */
    @Override
    public void setTvName(String name) {
        tvNickName.setText(name);
    }

    /**
     * 选择相册图片
     */
    @Override
    public void selPic() {
        // Called from PicDialog; the permission result returns through onPermissionsGranted, which
        // tells UpLoadHead to go on.
        upLoadHead.setRequestFilePermission();
    }

    /**
     * 拍照调用相机
     */
    @Override
    public void tvTake() {
        upLoadHead.requestCameraPermissions();
    }

    private GalleryFinal.OnHanlderResultCallback onHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A selection whose path ends in ".gif" is rejected with a toast and never uploaded;
            // the check is case-sensitive, so ".GIF" passes.
            if (resultList.get(0).getPhotoPath().endsWith(".gif")) {
                Init.showToast(Init.context.getString(R.string.no_gif));
            } else {
                if (resultList != null && !resultList.isEmpty()) {
                    // Only the first selected photo is used, and its path is kept in a field
                    // because uploadResult reads it after the asynchronous response.
                    avatarLocalPath = resultList.get(0).getPhotoPath();
                    uploadAvatar(avatarLocalPath);
                }
            }
        }

        // A failed pick is ignored, and the user sees no message.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * 上传图片
     *
     * @param filePath 本地图片的绝对路径
     */
    private void uploadAvatar(String filePath) {
        // The image goes in a form part named "image", beside eight text parts carrying the
        // request parameters.
        MultipartBody.Part body = prepareFilePart("image", filePath);
        // Each parameter from Params is wrapped as its own text part, and the map keys repeat the
        // parameter names, so the server gets the same field names.
        Map<String, String> paramMap = Params.buildUploadAvatarParams();
        RequestBody productId = createPartFromString(paramMap.get("productId"));
        RequestBody mac = createPartFromString(paramMap.get("mac"));
        RequestBody version = createPartFromString(paramMap.get("version"));
        RequestBody rtime = createPartFromString(paramMap.get("rtime"));
        RequestBody platform = createPartFromString(paramMap.get("platform"));
        RequestBody uid = createPartFromString(paramMap.get("uid"));
        RequestBody token = createPartFromString(paramMap.get("token"));
        RequestBody sign = createPartFromString(paramMap.get("sign"));
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("productId", productId);
        map.put("mac", mac);
        map.put("version", version);
        map.put("rtime", rtime);
        map.put("platform", platform);
        map.put("uid", uid);
        map.put("token", token);
        map.put("sign", sign);

        Observable<BaseBean> uploadObservable = service.uploadFile(map, body);
        if (uploadObservable != null) {
            // The request runs on the io scheduler and results come back on the main thread, so
            // uploadResult and netFailure can touch views and show toasts.
            uploadObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            netFailure(e);
                        }

                        @Override
                        public void onNext(BaseBean baseResult) {
                            uploadResult(baseResult);
                        }
                    });
        }
    }

    /**
     * @param uploadResult 上传图片成功的回调
     */
    private void uploadResult(BaseBean uploadResult) {
        // errcode 0 means success; the server's errmsg is shown as a toast in both branches.
        if (uploadResult.errcode == 0) {
            Init.showToast(uploadResult.errmsg);
            // With no stored user, a new User holding only the avatar path is saved under the key
            // read from "WHO_IS_IT".
            User user = Init.getUser();
            if (user == null) {
                user = new User();
            }
            user.pic = avatarLocalPath;
            String who = Sp.getSpInstance().getString("WHO_IS_IT");
            ObjectSaveUtils.saveObject(Init.context, who, user);
            // The new avatar is shown from the local file rather than fetched back from the
            // server.
            Uri uri = PicassLoadUtils.getUri(avatarLocalPath);
            picassoLoadImage(uri);
        } else {
            Init.showToast(uploadResult.errmsg);
        }
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, String path) {
        File file = new File(path);
        // The part is always labelled image/jpeg, whatever the file's real format, and the local
        // file name is sent as the upload file name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    private void netFailure(Throwable e) {
        // The Throwable is dropped; every failure shows the same network-error text.
        Init.showToast(Init.context.getString(R.string.net_error));
    }

    private RequestBody createPartFromString(String descriptionString) {
        // Plain string values become request bodies; a null value here would make OkHttp throw.
        return RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);
    }

    private void picassoLoadImage(Uri uri) {
        if (ivHead != null) {
            if (uri != null) {
                Glide.with(Init.context).load(uri)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(ivHead);
                Glide.with(Init.context).load(uri)
                        .bitmapTransform(new BlurTransformation(this, 100))
                        .into(ivHeadBg);
            }
        }
    }

    /**
     * Written by the gallery callback and read by uploadResult once the upload returns; a later
     * pick overwrites it.
     */
    private String avatarLocalPath;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granted permissions go to UpLoadHead so it can go on with the camera or gallery action
        // that asked for them.
        upLoadHead.openPermissionGrant(perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
