package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.galmeto.statistics.MainActivity;

/**
 * Closing the level-up dialog after a login without a room: as on the path without the dialog,
 * MainActivity is reopened with the "Fragment" extra when one was given, then the screen
 * finishes.
 */
final class LoginSuccessListener implements DialogInterface.OnDismissListener {

    private UserLogin login;

    LoginSuccessListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!TextUtils.isEmpty(login.fragmentName)) {
            Intent intent = new Intent(login, MainActivity.class);
            intent.putExtra("Fragment", login.fragmentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            login.startActivity(intent);
        }
        login.finish();
    }
}
