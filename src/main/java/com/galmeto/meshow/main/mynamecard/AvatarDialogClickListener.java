/*
 * Handles the avatar-source dialog. After dismissing it, the choice is dropped with a toast when
 * no SD card is mounted, no login token is stored, or the network type is 0, checked in that
 * order. Otherwise item 0 starts the camera pick and item 1 the gallery pick on the edit screen.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

final class AvatarDialogClickListener implements DialogInterface.OnClickListener {
    private MyNameCardEdit activity;

    AvatarDialogClickListener(MyNameCardEdit mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!MeshowUtils.isSdCardMounted()) {
            MeshowUtils.showShortToastRes(this.activity, R.string.kk_no_sdcard);
            return;
        }
        if (UserSettings.getInstance().getToken() == null) {
            MeshowUtils.showShortToastRes(this.activity, R.string.kk_login_not_yet);
            return;
        }
        if (MeshowUtils.getNetworkType(this.activity) == 0) {
            MeshowUtils.showShortToastRes(this.activity, R.string.kk_error_no_network);
            return;
        }
        // Any other item index does nothing.
        switch (which) {
        case 0:
            activity.pickCameraAvatar();
            break;
        case 1:
            activity.pickGalleryAvatar();
            return;
        }
    }
}
