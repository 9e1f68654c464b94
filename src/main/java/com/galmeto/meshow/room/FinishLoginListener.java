/*
 * Cancel button of the login-failure dialog; it finishes the controller's Activity to end room
 * entry, and does nothing when the controller's context is not an Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishLoginListener implements DialogInterface.OnClickListener
{
    private ChatRoomLoginController controller;
    
    FinishLoginListener(ChatRoomLoginController controller)
    {
        this.controller = controller;
    }
    public final void onClick(DialogInterface dialog, int which)
    {
        if (controller.context instanceof Activity)
          ((Activity) controller.context).finish();
    }
}
