/*
 * Builds signed request parameter maps. Each builder fills its own fields, some starting from
 * userMap's uid and token, and then sign adds the fixed product id, version and platform and the
 * current time in seconds. It joins every entry sorted by key as key=value& and stores the MD5 of
 * that text as sign. The sign entry is added after hashing, so it is not part of its own input.
 */
package com.bradavan.wifilight.retrofit;

import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.utils.Init;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 各接口的请求参数。每个请求都带公共参数 productId、version、rtime、platform 和 sign，
 * sign 为其余参数按名称排序拼接后的 MD5
 */
public class Params {
    private static final String PRODUCT_ID = "kre_5";
    private static final String VERSION = "1.0";
    private static final String PLATFORM = "android";

    public static Map<String, String> sendCode(String phone, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type);
        return sign(map);
    }

    public static Map<String, String> register(String phone, String password, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        return sign(map);
    }

    public static Map<String, String> forgetPassword(String phone, String password, String code) {
        // Reuses register's fields and signing unchanged.
        return register(phone, password, code);
    }

    public static Map<String, String> getUserInfo() {
        return sign(userMap());
    }

    public static Map<String, String> editPassword(String oldPwd, String newPwd) {
        Map<String, String> map = userMap();
        map.put("old_pwd", oldPwd);
        map.put("new_pwd", newPwd);
        return sign(map);
    }

    public static Map<String, String> editNickName(String nickName) {
        Map<String, String> map = userMap();
        map.put("nickname", nickName);
        return sign(map);
    }

    /**
     * 上传头像的文本参数：公共参数加 mac、uid、token
     */
    public static Map<String, String> buildUploadAvatarParams() {
        Map<String, String> map = userMap();
        // mac is signed as an empty value and still takes part in the sorted sign text.
        map.put("mac", "");
        return sign(map);
    }

    private static Map<String, String> userMap() {
        Map<String, String> map = new HashMap<>();
        User user = Init.getUser();
        // A missing user or field becomes an empty string, so signing still runs when nobody is
        // logged in.
        map.put("uid", user == null || user.uid == null ? "" : user.uid);
        map.put("token", user == null || user.token == null ? "" : user.token);
        return map;
    }

    private static Map<String, String> sign(Map<String, String> map) {
        map.put("productId", PRODUCT_ID);
        map.put("version", VERSION);
        // rtime is whole seconds: for example, 12345678 ms gives 12345.
        map.put("rtime", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("platform", PLATFORM);
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in String order; for register the order is code, password, phone,
        // platform, productId, rtime, version, and the text ends with a trailing &.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        map.put("sign", md5(sb.toString()));
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x pads it with leading zeros to 32
            // lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any algorithm or encoding failure is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
