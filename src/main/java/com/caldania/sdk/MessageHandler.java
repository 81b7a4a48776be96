/*
 * Main dispatcher for the SDK's handler codes, which are sent by the callbacks or by earlier cases
 * of this switch. Codes 2 and 20 show a string as a toast, and 20 also reports failure. Codes 32
 * and 38 unpack results from the update and data callbacks. Codes 34 to 36 call SdkInitializer
 * steps. Codes 37 and 103 chain into starting PushService and then the push check.
 */
package com.caldania.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caldania.model.DataResult;
import com.caldania.model.UpdateInfo;
import com.caldania.push.PushService;
import com.caldania.config.SdkConfig;

class MessageHandler extends Handler {

    final SdkInitializer owner;

    MessageHandler(SdkInitializer owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
            case 2:
                // Here and in case 20, obj must be a String, or the cast throws.
                Toast.makeText(owner.context, (String) inputMessage.obj,
                        Toast.LENGTH_SHORT).show();
                break;
            case 20:
                Toast.makeText(owner.context, (String) inputMessage.obj, Toast.LENGTH_SHORT)
                        .show();
                // Unlike code 2, this ends the flow by reporting failure to the caller's callback.
                owner.callback.fail("fail");
                break;
            case 32:
                UpdateInfo info = (UpdateInfo) inputMessage.obj;
                owner.showUpdateDialog(info.getVersionName(), info.getDownloadUrl(), info.getUpdateContent(), info.getUpdateMode());
                break;
            case 34:
                owner.requestUpdate();
                break;
            case 35:
                owner.checkPush();
                break;
            case 36:
                owner.loadData();
                break;
            case 37:
                // Re-posts itself until the flag is set, then starts the push service.
                if(SdkConfig.debugMode) {
                    // Code 103 starts PushService and then queues 35, so the push check runs after
                    // the service start request.
                    owner.handler.sendEmptyMessage(103);
                    break;
                }
                owner.handler.sendEmptyMessage(37);
                break;
            case 38:
                DataResult dataResult = (DataResult) inputMessage.obj;
                owner.handlePay(dataResult);
                break;
            case 103:
                Intent serverIntent = new Intent(owner.context, PushService.class);
                owner.context.startService(serverIntent);
                owner.handler.sendEmptyMessage(35);
                break;

        }
    }
}
