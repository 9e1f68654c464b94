/*
 * View click listener that dismisses the dialog given at construction, whichever view was clicked.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{

    private Dialog dialog;

    DismissDialogListener(WeeklyGiftStartView controller, Dialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(View v)
    {
        dialog.dismiss();
    }

}
