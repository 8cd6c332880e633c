/*
 * ActiveAndroid model for picture rows, each tied to a user id; getAllPicture reads the logged-in
 * user from App and selects only that user's rows.
 */
package com.bradavan.wifilight.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bradavan.wifilight.App;

import java.util.List;

/**
 * 用户添加的取色图片
 */
@Table(name = "PictureTable")
public class PictureTable extends Model {
    @Column(name = "uid")
    private String uid;
    @Column(name = "path")
    private String path;

    public PictureTable() {
        super();
    }

    /**
     * 当前用户保存的图片，没有登录用户时为 null
     */
    public static List<PictureTable> getAllPicture() {
        User user = App.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        // The parameterised where clause filters on the stored uid, so rows saved with a different
        // or missing uid are never returned.
        return new Select().from(PictureTable.class).where("uid = ?", user.uid).execute();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
