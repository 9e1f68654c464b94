/*
 * Closes the dialog whose button was pressed and does nothing else; the screen passed in is not
 * kept.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(MyNameCardEdit mainActivity) {
        super();
    }
    
    @Override
    public final void onClick(DialogInterface dia, int which) {
        dia.dismiss();
    }
}
