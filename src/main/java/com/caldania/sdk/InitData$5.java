package com.caldania.sdk;

import android.view.View;

import com.caldania.config.SdkConfig;
import com.caldania.view.UpdataDialog.UpdataListener;

/**
 * Same as InitData$4, but it dismisses secondDialog instead of firstDialog.
 */
class InitData$5 implements UpdataListener {
    final SdkInitializer owner;


    InitData$5(SdkInitializer owner, String apkUrl) {
        this.apkUrl = apkUrl;
        this.owner = owner;
    }

    private final String apkUrl;
    @Override
    public void onClick(View view) {
        // Button ids are resolved by resource name each time, so both ids must exist in the
        // layout.
        if (view.getId() == SdkConfig.getResourceId(owner.context, "button_updata", "id")) {
            owner.downloadUpdate(this.apkUrl);
            owner.secondDialog.dismiss();
        } else if (view.getId() == SdkConfig.getResourceId(owner.context, "next_button_updata", "id")) {
            owner.secondDialog.dismiss();
        }
    }
}
