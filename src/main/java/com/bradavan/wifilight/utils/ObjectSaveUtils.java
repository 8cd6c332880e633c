/*
 * Saves and loads one serialized object per key as a key.obj file in the app's files directory.
 * Both paths go through the same file helper, so a key saved here is read back from the same file.
 */
package com.bradavan.wifilight.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化对象按 key 保存到应用私有目录
 */
public class ObjectSaveUtils {

    public static void saveObject(Context context, String key, Serializable object) {
        // Overwrites any earlier file for the key; failures are printed and swallowed, so the
        // caller cannot tell that a save failed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * key 为空或没有保存过时返回 null
     */
    public static Object getObject(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        // Read or class errors also return null, so null does not tell a corrupt file apart from a
        // missing one.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File file(Context context, String key) {
        return new File(context.getFilesDir(), key + ".obj");
    }
}
