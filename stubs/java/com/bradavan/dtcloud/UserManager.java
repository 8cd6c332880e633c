// Stand-in for the maker's cloud SDK: user login, asked of the account server's new/user/login
// (base URL from system property wifilight.baseUrl, the same setting as the app's ServiceInstance).
package com.bradavan.dtcloud;

import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.dtcloud.result.LoginResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserManager {
    public static final String DEFAULT_BASE_URL = "http://api.lightcloud.example/index.php/";

    public static String baseUrl() {
        String base = System.getProperty("wifilight.baseUrl", DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * POSTs phone and password to new/user/login on a background thread. Any parsed answer goes to
     * onSuccess(result, errcode); a network or format failure goes to onFail(text, -1, message). Main thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loginUser(final String phone, final String password, final DTIOperateCallback cb) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String body = "phone=" + enc(phone) + "&password=" + enc(password);
                    JSONObject json = new JSONObject(post(baseUrl() + "new/user/login", body));
                    JSONObject d = json.optJSONObject("data");
                    LoginResult.Data data = d == null ? null
                            : new LoginResult.Data(str(d, "uid"), str(d, "token"), str(d, "time"));
                    final LoginResult result = new LoginResult(json.optInt("errcode", -1), str(json, "errmsg"), data);
                    MainThread.post(new Runnable() {
                        public void run() { cb.onSuccess(result, result.getErrcode()); }
                    });
                } catch (final IOException e) {
                    fail("网络错误: " + e.getMessage(), e);
                } catch (final Exception e) {
                    fail("数据错误: " + e.getMessage(), e);
                }
            }

            private void fail(final String text, final Exception e) {
                MainThread.post(new Runnable() {
                    public void run() { cb.onFail(text, -1, String.valueOf(e)); }
                });
            }
        }, "dtcloud-login");
        t.setDaemon(true);
        t.start();
    }

    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) throw new IOException("HTTP " + status);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            in.close();
            if (status >= 400) throw new IOException("HTTP " + status);
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
