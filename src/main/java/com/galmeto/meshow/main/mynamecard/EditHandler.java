/*
 * Receives a finished upload: closes the upload dialog if it is still showing, stores the URL of
 * the PhotoInfo carried in the message as the user's avatar URL, then reloads the avatar on the
 * edit screen with false.
 */
package com.galmeto.meshow.main.mynamecard;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.PhotoInfo;

final class EditHandler extends Handler {
    private MyNameCardEdit activity;

    EditHandler(MyNameCardEdit imageAvatar) {
        super();
        activity = imageAvatar;
    }

    @Override
    public final void handleMessage(Message msg) {

        super.handleMessage(msg);

        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
            activity.uploadDialog.dismiss();
        }
        // The message object must be a PhotoInfo, or the cast fails.
        PhotoInfo data = (PhotoInfo) msg.obj;
        UserSettings.getInstance().setAvatarUrl(data.getUrl());
        activity.loadAvatar(false);
    }
}
