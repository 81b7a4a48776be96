/*
 * Handles clicks on the optional update dialog and identifies its buttons by resource ids that are
 * resolved by name on every click.
 */
package com.caldania.sdk;

import android.view.View;

import com.caldania.config.SdkConfig;
import com.caldania.view.UpdataDialog.UpdataListener;

/**
 * Click listener for the optional update dialog. It keeps the download URL it was given.
 */
class OptionalUpdateListener implements UpdataListener {
    final SdkInitializer owner;


    OptionalUpdateListener(SdkInitializer owner, String downloadUrl) {
        this.apkUrl = downloadUrl;

        this.owner = owner;
    }

    private final String apkUrl;
    @Override
    public void onClick(View view) {
        // Accepting downloads from the stored URL and then dismisses the dialog; the second button
        // only dismisses it, and a view matching neither name leaves the dialog open.
        if (view.getId() == SdkConfig.getResourceId(owner.context, "button_updata", "id")) {
            owner.downloadUpdate(this.apkUrl);
            owner.optionalDialog.dismiss();
        } else if (view.getId() == SdkConfig.getResourceId(owner.context, "next_button_updata", "id")) {
            owner.optionalDialog.dismiss();
        }
    }

}
