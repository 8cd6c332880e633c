/*
 * Picks a single picture from the gallery or camera, asking for the runtime permission first. Each
 * request method checks its permission and opens the picker at once if it is granted. Otherwise it
 * asks EasyPermissions with a rationale and a request code, and the activity must then pass the
 * granted list to openPermissionGrant, which opens the matching picker. Results go to the callback
 * given at construction.
 */
package com.bradavan.wifilight.model;

import android.Manifest;
import android.app.Activity;

import com.bradavan.wifilight.R;

import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选图：先申请权限（EasyPermissions），有权限后打开相册或相机，结果交给 callback
 */
public class UpLoadHead {
    /**
     * Request codes for the permission prompts; the gallery and camera codes below are separate
     * values handed to GalleryFinal.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1;
    public static final int REQUEST_FILE_PERMISSION = 2;
    private static final int REQUEST_CODE_GALLERY = 1001;
    private static final int REQUEST_CODE_CAMERA = 1000;

    private final Activity activity;
    private final GalleryFinal.OnHanlderResultCallback callback;

    public UpLoadHead(Activity activity, GalleryFinal.OnHanlderResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 头像选图的准备，不打开任何界面
     */
    public void pickImage() {
        GalleryFinal.init(activity);
    }

    /**
     * 取色图片选图的准备，不打开任何界面
     */
    public void pickImage2() {
        GalleryFinal.init(activity);
    }

    public void setRequestFilePermission() {
        // Only read access to external storage is checked before the gallery opens.
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.permission_file_rationale),
                    REQUEST_FILE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public void requestCameraPermissions() {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.permission_camera_rationale),
                    REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
        }
    }

    /**
     * 权限申请通过后打开对应的界面
     */
    public void openPermissionGrant(List<String> perms) {
        // When both permissions are in the list the camera wins, and a list with neither does
        // nothing.
        if (perms.contains(Manifest.permission.CAMERA)) {
            openCamera();
        } else if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        }
    }

    private void openGallery() {
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, callback);
    }

    private void openCamera() {
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, callback);
    }
}
