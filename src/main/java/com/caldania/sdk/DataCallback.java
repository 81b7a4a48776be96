/*
 * HTTP callback for the data request that turns each outcome into a MessageHandler code. Code 38
 * carries a successful DataResult to payment handling. Code 20 carries an error text, which is
 * shown as a toast before callback.fail is called.
 */
package com.caldania.sdk;

import com.caldania.model.DataResult;
import com.caldania.http.HttpCallback;

class DataCallback implements HttpCallback {


    final SdkInitializer owner;

    DataCallback(SdkInitializer owner) {

        this.owner = owner;
    }

    @Override
    public void onError(int errcode) {
        owner.sendMessage(
                20,
                "网络连接失败，请检查您的网络连接!", owner.handler);
    }

    @Override
    public void onResult(Object obj) {
        // A null result is handled like a network error, and an object that is not a DataResult
        // would fail the cast.
        if (obj != null) {
            DataResult result = (DataResult) obj;
            if (result.isSuccess()) {
                owner.sendMessage(38, obj,
                        owner.handler);
            } else {
                owner.sendMessage(20, result.getMessage(),
                        owner.handler);
            }

        } else {
            owner.sendMessage(20,
                    "网络连接失败，请检查您的网络连接!", owner.handler);
        }

    }
}
