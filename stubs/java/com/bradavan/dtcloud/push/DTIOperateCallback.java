// Stand-in for the maker's cloud SDK: the result callback of every cloud/device operation.
package com.bradavan.dtcloud.push;

public interface DTIOperateCallback<T> {
    void onSuccess(T result, int code);

    void onFail(Object error, int code, String message);
}
