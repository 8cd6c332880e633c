/*
 * Image helpers: a Glide loader with a resource fallback, and a string-to-Uri converter.
 */
package com.bradavan.wifilight.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bradavan.wifilight.App;
import com.bradavan.wifilight.R;

import java.io.File;

public class PicassLoadUtils {

    public static void glideCircleload(ImageView imageView, String path, int rid) {
        // An empty or null path shows rid; otherwise Glide shows a fixed placeholder while
        // loading.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(rid);
        } else {
            Glide.with(App.getInstance()).load(path).placeholder(R.mipmap.img_img_default)
                    .crossFade().into(imageView);
        }
    }


    public static Uri getUri(String pastUri) {
        Uri uri;
        if (!pastUri.contains("http") && !pastUri.startsWith("file:")) {
            uri = Uri.fromFile(new File(pastUri));
        } else
            uri = Uri.parse(pastUri);
        return uri;
    }
}
