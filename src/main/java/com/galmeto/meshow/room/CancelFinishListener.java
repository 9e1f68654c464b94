/*
 * Finishes the Activity behind a ChatRoomLoginController when its loading dialog is cancelled, so
 * dismissing the login spinner ends the entry screen rather than leaving it open.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener
{
    private ChatRoomLoginController controller;
    
    CancelFinishListener(ChatRoomLoginController controller)
    {
        this.controller = controller;
    }
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(controller.context != null && controller.context instanceof Activity)
        {
            ((Activity) controller.context).finish();
        }
    }
    
}
