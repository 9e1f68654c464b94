/*
 * Click handler that dismisses the Dialog given to its constructor, whatever view was clicked.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.room.poplayout.NoCarBuyDialog;

/**
 * 消失按钮监听器
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    private Dialog dialog;

    public DismissDialogClickListener(NoCarBuyDialog popupLayer, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
