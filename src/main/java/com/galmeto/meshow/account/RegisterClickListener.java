package com.galmeto.meshow.account;

import android.content.Intent;
import android.view.View;

/**
 * Register button: opens UserRegister with the extras this screen got (backClass, roomId,
 * Fragment), so a registration returns to the same place a login would.
 */
final class RegisterClickListener implements View.OnClickListener {

    private UserLogin login;

    RegisterClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(login, UserRegister.class);
        Intent from = login.getIntent();
        if (from.getStringExtra("backClass") != null) {
            intent.putExtra("backClass", from.getStringExtra("backClass"));
            intent.putExtra("roomId", (int) login.roomId);
        }
        if (from.getStringExtra("Fragment") != null) {
            intent.putExtra("Fragment", from.getStringExtra("Fragment"));
        }
        login.startActivity(intent);
    }
}
