/*
 * Changes the nickname from the profile screen and keeps the displayed name and avatar in step
 * with the server. editNickName sends the new name, then calls getUserInfo on any server reply.
 * getUserInfo shows the cached User, fetches fresh data, and saves it under the key stored in Sp
 * as WHO_IS_IT.
 */
package com.bradavan.wifilight.presenter;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.BaseBean;
import com.bradavan.wifilight.bean.UserInfoBean;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.WifiNetwork;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.view.iactivity.IPersonageInfoActivity;

public class PersonageInfoPresenter {
    private IPersonageInfoActivity iPersonageInfoActivity;

    public PersonageInfoPresenter(IPersonageInfoActivity iPersonageInfoActivity) {
        this.iPersonageInfoActivity = iPersonageInfoActivity;
    }

    public void editNickName(String nickName) {
        WifiNetwork.editNickName(nickName, new OnNetWorkListener<BaseBean, Throwable>() {
            @Override
            public void success(BaseBean baseBean) {
                // The errmsg is toasted whatever the errcode, and the refresh runs even when the
                // server refuses the change. In that case the refresh simply reloads the existing
                // name.
                Init.showToast(baseBean.errmsg);
                getUserInfo();
            }

            @Override
            public void error(Throwable throwable) {
                Init.showToast(Init.context.getString(R.string.net_error));
            }
        });
    }

    public void getUserInfo() {
        User user = Init.getUser();
        if (user != null) {
            // Cached values are shown at once, with a null name shown as an empty string, so the
            // screen has content while the request is pending.
            iPersonageInfoActivity.setTvName(user.name == null ? "" : user.name);
            iPersonageInfoActivity.setHead(user.pic);
        }

        WifiNetwork.getUserInfo(new OnNetWorkListener<UserInfoBean, Throwable>() {
            @Override
            public void success(UserInfoBean userInfoBean) {
                // Only errcode 0 updates the screen and storage. A missing cached user is replaced
                // by a new User, so the save still happens under the current key.
                if (userInfoBean.errcode == 0) {
                    User user = Init.getUser();
                    if (user == null) {
                        user = new User();
                    }
                    user.name = userInfoBean.data.nickname;
                    user.pic = userInfoBean.data.image;
                    iPersonageInfoActivity.setTvName(user.name);
                    iPersonageInfoActivity.setHead(user.pic);
                    String who = Sp.getSpInstance().getString("WHO_IS_IT");
                    ObjectSaveUtils.saveObject(Init.context, who, user);
                }
            }

            @Override
            public void error(Throwable throwable) {
                // A request failure only toasts a network error. The cached values stay displayed.
                Init.showToast(Init.context.getString(R.string.net_error));
            }
        });
    }
}
