// Stand-in for the iFlytek speech SDK's InitListener: told the recogniser's initialisation result.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
