/*
 * A base observer that reduces the four Observer callbacks to two hooks that subclasses implement.
 * Subscription and completion are ignored.
 */
package com.bravivex.carcorder.http.httpapi.observer;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.utils.Constant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one backend request. A reply with code 1 goes to onSuccess; any other code goes to
 * onError with the server's code and msg unchanged (the login screens read -1 as "not bound").
 * A request that fails without a reply goes to onError with Constant.TIMEOUT_ERROR and the
 * network_error text.
 */
public abstract class DataObserver<T extends BaseData> implements Observer<T> {

    protected abstract void onSuccess(T data);

    protected abstract void onError(int code, String msg);

    /**
     * The Disposable is not kept, so this observer cannot cancel its own request.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        // Only a code of exactly 1 counts as success. A code of 0, as from a reply missing the
        // field, goes to onError.
        if (data.getCode() == 1) {
            onSuccess(data);
        } else {
            onError(data.getCode(), data.getMsg());
        }
    }

    /**
     * Retrofit's HttpException for non-2xx replies and JSON parse failures also land here. The
     * server's own code is not passed on.
     */
    @Override
    public void onError(Throwable e) {
        onError(Constant.TIMEOUT_ERROR, BaseApplication.getAppContext().getString(R.string.network_error));
    }

    @Override
    public void onComplete() {
    }
}
