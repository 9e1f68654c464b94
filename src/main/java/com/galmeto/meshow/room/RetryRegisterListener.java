/*
 * Retry button of the registration-failure dialog: it closes the dialog and calls register, which
 * shows the loading dialog before sending the request.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class RetryRegisterListener implements DialogInterface.OnClickListener
{
    private ChatRoomLoginController controller;
    
    RetryRegisterListener(ChatRoomLoginController controller)
    {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        controller.register();
    }
}
