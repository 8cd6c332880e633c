// Stand-in for the maker's cloud SDK: the account server's login answer {errcode, errmsg, data:{uid, token, time}}.
package com.bradavan.dtcloud.result;

public class LoginResult {
    private int errcode;
    private String errmsg;
    private Data data;

    public LoginResult() {
    }

    public LoginResult(int errcode, String errmsg, Data data) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.data = data;
    }

    public int getErrcode() { return errcode; }

    public String getErrmsg() { return errmsg; }

    /** Null when the answer carried no data object. */
    public Data getData() { return data; }

    public static class Data {
        private String uid;
        private String token;
        private String time;

        public Data() {
        }

        public Data(String uid, String token, String time) {
            this.uid = uid;
            this.token = token;
            this.time = time;
        }

        public String getUid() { return uid; }

        public String getToken() { return token; }

        public String getTime() { return time; }

    }

    @Override
    public String toString() {
        return "LoginResult{errcode=" + errcode + ", errmsg=" + errmsg + "}";
    }
}
