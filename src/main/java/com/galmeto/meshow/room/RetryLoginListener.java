/*
 * Retry button of the login-failure dialog: it closes the dialog, shows the loading dialog and
 * starts login again, and the result returns through the controller's onMsg.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class RetryLoginListener implements DialogInterface.OnClickListener
{
    private ChatRoomLoginController controller;
    
    RetryLoginListener(ChatRoomLoginController controller)
    {
        this.controller = controller;
    }
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        controller.loadingDialog.show();
        controller.login();
    }
}
