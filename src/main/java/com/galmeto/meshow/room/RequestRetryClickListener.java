/*
 * Dialog button handler that retries login for a ChatRoom: it dismisses the dialog, builds a login
 * HttpTask from the stored UserSettings, queues it on the room's task buffer and then shows the
 * room's progress dialog if it has one.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;

final class RequestRetryClickListener implements DialogInterface.OnClickListener {
    private ChatRoom room;

    RequestRetryClickListener(ChatRoom room) {
        this.room = room;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An open platform value other than -1 selects login with the platform type and its token;
        // -1 falls back to account login.
        if (UserSettings.getInstance().getOpenPlatform() != -1) {
            HttpTask task = HttpTaskManager.getInstance().newLoginTaskWithType(
                    UserSettings.getInstance().getOpenPlatform(), UserSettings.getInstance().getOpenToken());
            room.taskBuffer.add(task);
        } else {
            HttpTask task = HttpTaskManager.getInstance().login(
                    UserSettings.getInstance().getAccount());
            room.taskBuffer.add(task);
        }
        if (room.progressDialog != null) {
            room.progressDialog.show();
        }
    }

}
