/*
 * Checks how DataObserver routes replies, through an anonymous subclass whose onSuccess and
 * onError append to seen, so each test reads back which path ran and with what code and message.
 * One test passes a reply with code -1 to onNext; the other passes an IOException to
 * onError(Throwable).
 */
package com.bravivex.carcorder.http;

import static org.junit.Assert.assertEquals;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.http.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Every backend reply reaches the screens through DataObserver. */
@RunWith(RobolectricTestRunner.class)
public class DataObserverTest {

    private final StringBuilder seen = new StringBuilder();
    private final DataObserver<BaseData> observer = new DataObserver<BaseData>() {
        @Override
        protected void onSuccess(BaseData data) {
            seen.append("ok");
        }

        @Override
        protected void onError(int code, String msg) {
            seen.append(code).append(':').append(msg);
        }
    };

    @Test
    public void aCodeOtherThanOnePassesThroughAsAnError() {
        BaseData reply = new BaseData();
        reply.setCode(-1);
        reply.setMsg("not bound");
        observer.onNext(reply);
        assertEquals("-1:not bound", seen.toString());
    }

    @Test
    public void aFailedRequestIsATimeoutWithTheNetworkText() {
        // The IOException's own message is not passed on: the failure arrives as
        // Constant.TIMEOUT_ERROR with the fixed network text.
        observer.onError(new IOException("refused"));
        assertEquals(Constant.TIMEOUT_ERROR + ":网络错误，请稍后重试", seen.toString());
    }
}
