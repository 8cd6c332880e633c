// Stand-in for the GalleryFinal photo picker: single pick from the shared Pictures folder (GalleryPickerActivity)
// or a photo from the system camera (CameraCaptureActivity); the result goes to the pending callback once.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public final class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    static final String EXTRA_REQUEST_CODE = "cn.finalteam.galleryfinal.REQUEST_CODE";

    private static Context appContext;
    private static OnHanlderResultCallback pendingCallback;
    private static int pendingRequestCode;

    private GalleryFinal() {
    }

    /** Keeps the application context used to start the picker screens. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** Opens the picker listing the images of the shared Pictures folder; one pick is returned. */
    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, callback, GalleryPickerActivity.class);
    }

    /** Takes a photo with the system camera into a new file; its path is returned. */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, callback, CameraCaptureActivity.class);
    }

    private static void open(int requestCode, OnHanlderResultCallback callback, Class<?> screen) {
        if (appContext == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal.init(Context) has not been called");
            }
            return;
        }
        pendingCallback = callback;
        pendingRequestCode = requestCode;
        Intent intent = new Intent(appContext, screen);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /** Gives path to the pending callback (once). */
    static void deliverSuccess(String path) {
        OnHanlderResultCallback callback = pendingCallback;
        int requestCode = pendingRequestCode;
        pendingCallback = null;
        if (callback != null) {
            List<PhotoInfo> list = new ArrayList<>();
            list.add(new PhotoInfo(path));
            callback.onHanlderSuccess(requestCode, list);
        }
    }

    /** Reports a failure or cancel to the pending callback (once). */
    static void deliverFailure(String message) {
        OnHanlderResultCallback callback = pendingCallback;
        int requestCode = pendingRequestCode;
        pendingCallback = null;
        if (callback != null) {
            callback.onHanlderFailure(requestCode, message);
        }
    }
}
