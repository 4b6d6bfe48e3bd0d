/*
 * Gives a reusable transformer that moves a request's work onto the io scheduler and its results
 * onto the main thread. It is meant to be applied with compose before subscribing.
 */
package com.bravivex.carcorder.http.httpapi.interceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Transformer {

    /**
     * Runs the request on the io scheduler and delivers its result on the main thread, where the
     * observers touch views.
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        // A new transformer is made for each call so it can carry the caller's type T.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn decides where the Retrofit call runs wherever it sits in the chain,
                // and observeOn moves onNext and onError to the main looper.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
