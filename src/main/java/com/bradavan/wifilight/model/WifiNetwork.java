/*
 * Exposes account operations as static calls that answer through an OnNetWorkListener. Login goes
 * through UserManager's callback API, while the code, registration, password, profile and nickname
 * calls each build a request body with Params, send it through a newly created WifiService and
 * pass the emitted bean or error to the listener. No state is kept between calls, so they can run
 * in any order.
 */
package com.bradavan.wifilight.model;

import com.bradavan.dtcloud.UserManager;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.dtcloud.result.LoginResult;
import com.bradavan.wifilight.bean.BaseBean;
import com.bradavan.wifilight.bean.RegsiterBean;
import com.bradavan.wifilight.bean.UserInfoBean;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.retrofit.Params;
import com.bradavan.wifilight.retrofit.ServiceInstance;
import com.bradavan.wifilight.retrofit.WifiService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each method returns at once, and its result arrives later through the listener.
 */
public class WifiNetwork {


    /**
     * 登录
     */
    public static void login(String email, String password, final OnNetWorkListener<LoginResult, Object> onNetWorkListener) {
        // The listener is typed with LoginResult, so the object handed to onSuccess is cast to
        // that type; the int argument is ignored in both branches.
        UserManager.loginUser(email, password, new DTIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                // The cast and the listener's own success code share this try. A wrong result type
                // or an exception thrown inside success both become an error call with a fixed
                // message instead of propagating into UserManager's callback.
                try {
                    onNetWorkListener.success((LoginResult) o);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    onNetWorkListener.error("登陆失败");
                }
            }

            @Override
            public void onFail(Object o, int i, String s) {
                // The listener receives the string form of the first callback argument; the int
                // code and the message string are dropped.
                onNetWorkListener.error((o.toString()));
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param account
     * @param type
     * @param onNetWorkListener
     */
    public static void getCode(String account, String type, final OnNetWorkListener<BaseBean, Throwable> onNetWorkListener) {
        // A service is created on every call, and nothing is cached in this class.
        WifiService wifiService = ServiceInstance.createService();
        Observable<BaseBean> call = wifiService.sendCode(Params.sendCode(account, type));
        // subscribeOn runs the request on the io scheduler wherever it sits in the chain, and
        // observeOn moves the emitted bean or throwable to the Android main thread, so listener
        // methods can update views. Because an error handler is subscribed, network failures reach
        // error rather than becoming unhandled Rx errors.
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onNetWorkListener::success, throwable -> onNetWorkListener.error(throwable));
    }

    /**
     * 注册
     *
     * @param phone
     * @param password
     * @param code
     * @param onNetWorkListener
     */
    public static void register(String phone, String password, String code, final OnNetWorkListener<RegsiterBean, Throwable> onNetWorkListener) {
        WifiService wifiService = ServiceInstance.createService();
        // Uses the same pipeline as getCode, differing only in the endpoint, the Params builder
        // and the bean type.
        Observable<RegsiterBean> call = wifiService.register(Params.register(phone, password, code));
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onNetWorkListener::success, throwable -> onNetWorkListener.error(throwable));
    }

    /**
     * 忘记密码
     *
     * @param phone             手机号
     * @param password          密码
     * @param code
     * @param onNetWorkListener
     */
    public static void forgetPassword(String phone, String password, String code, final OnNetWorkListener<BaseBean, Throwable> onNetWorkListener) {
        WifiService wifiService = ServiceInstance.createService();
        // The bean is passed on exactly as emitted, and no status inside it is checked here, so a
        // failure reported in the response body still arrives through success.
        Observable<BaseBean> call = wifiService.forgetPasword(Params.forgetPassword(phone, password, code));
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onNetWorkListener::success, throwable -> onNetWorkListener.error(throwable));
    }

    /**
     * 获取用户信息
     *
     * @param onNetWorkListener
     */
    public static void getUserInfo(final OnNetWorkListener<UserInfoBean, Throwable> onNetWorkListener) {
        WifiService wifiService = ServiceInstance.createService();
        // Takes no caller input, so the whole request body comes from Params.getUserInfo().
        Observable<UserInfoBean> call = wifiService.getUserInfo(Params.getUserInfo());
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onNetWorkListener::success, throwable -> onNetWorkListener.error(throwable));
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     * @param onNetWorkListener
     */
    public static void editPassword(String oldPwd, String newPwd, final OnNetWorkListener<BaseBean, Throwable> onNetWorkListener) {
        WifiService wifiService = ServiceInstance.createService();
        Observable<BaseBean> call = wifiService.editPassword(Params.editPassword(oldPwd, newPwd));
        // The Subscription returned by subscribe is not kept, so callers have no handle to
        // unsubscribe.
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onNetWorkListener::success, throwable -> onNetWorkListener.error(throwable));
    }

    /**
     * 修改昵称
     *
     * @param nickName
     * @param onNetWorkListener
     */
    public static void editNickName(String nickName, final OnNetWorkListener<BaseBean, Throwable> onNetWorkListener) {
        WifiService wifiService = ServiceInstance.createService();
        Observable<BaseBean> call = wifiService.editNickName(Params.editNickName(nickName));
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onNetWorkListener::success, throwable -> onNetWorkListener.error(throwable));
    }


}
