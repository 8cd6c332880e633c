/*
 * ActiveAndroid model for a named scene owned by a user id, with its four channel values r, g, b
 * and w stored as strings rather than numbers. getAllScene returns only the rows whose uid matches
 * the logged-in user.
 */
package com.bradavan.wifilight.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bradavan.wifilight.App;

import java.util.List;

/**
 * 用户自定义的 RGBW 场景
 */
@Table(name = "SceneTable")
public class SceneTable extends Model {
    @Column(name = "uid")
    private String uid;
    @Column(name = "name")
    private String name;
    /**
     * Channel values are kept as text, so callers parse them and no range is enforced here.
     */
    @Column(name = "r")
    private String r;
    @Column(name = "g")
    private String g;
    @Column(name = "b")
    private String b;
    @Column(name = "w")
    private String w;

    public SceneTable() {
        super();
    }

    /**
     * 当前用户保存的场景，没有登录用户时为 null
     */
    public static List<SceneTable> getAllScene() {
        User user = App.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        // The bound uid is the current user's, so changing the logged-in user changes which scenes
        // come back.
        return new Select().from(SceneTable.class).where("uid = ?", user.uid).execute();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }
}
