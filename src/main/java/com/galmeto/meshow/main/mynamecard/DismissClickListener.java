/*
 * Dismisses the dialog whose button was clicked; the edit screen passed to the constructor is
 * ignored.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(MyNameCardEdit mainActivity) {
        super();
    }
    
    @Override
    public final void onClick(DialogInterface dia, int which) {
        dia.dismiss();
    }
}
