/*
 * HTTP callback for the update check that routes each outcome to MessageHandler: code 32 with the
 * UpdateInfo shows the update dialog, and code 20 handles a server-reported failure.
 */
package com.caldania.sdk;

import com.caldania.model.UpdateInfo;
import com.caldania.http.HttpCallback;

class UpdateCallback implements HttpCallback {
    final SdkInitializer owner;


    UpdateCallback(SdkInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errcode) {
        // Transport errors use code 2, which only shows a toast, so unlike code 20 the caller's
        // fail callback is not called.
        owner.sendMessage(
                2,
                "网络连接失败，请检查您的网络连接!", owner.handler);
    }

    @Override
    public void onResult(Object obj) {
        if (obj != null) {
            UpdateInfo updateInfo = (UpdateInfo) obj;
            if (updateInfo.isSuccess()) {
                owner.sendMessage(32, obj,
                        owner.handler);
            } else {
                owner.sendMessage(20, updateInfo.getMessage(),
                        owner.handler);
            }

        } else {
            // A null result also goes through code 2, with its own short request-error text.
            owner.sendMessage(2, "请求错误!", owner.handler);
        }
    }
}
