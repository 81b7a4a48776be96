/*
 * Handles clicks on the forced update dialog by comparing the clicked view with button ids that
 * are looked up by name in the app's resources.
 */
package com.caldania.sdk;

import android.view.View;

import com.caldania.config.SdkConfig;
import com.caldania.view.UpdataDialog.UpdataListener;

/**
 * Same as OptionalUpdateListener, but it dismisses forcedDialog instead of optionalDialog.
 */
class ForcedUpdateListener implements UpdataListener {
    final SdkInitializer owner;


    ForcedUpdateListener(SdkInitializer owner, String apkUrl) {
        this.apkUrl = apkUrl;
        this.owner = owner;
    }

    private final String apkUrl;
    @Override
    public void onClick(View view) {
        // The update button starts the download before closing the dialog, the other button only
        // closes it, and any other view is ignored.
        if (view.getId() == SdkConfig.getResourceId(owner.context, "button_updata", "id")) {
            owner.downloadUpdate(this.apkUrl);
            owner.forcedDialog.dismiss();
        } else if (view.getId() == SdkConfig.getResourceId(owner.context, "next_button_updata", "id")) {
            owner.forcedDialog.dismiss();
        }
    }
}
