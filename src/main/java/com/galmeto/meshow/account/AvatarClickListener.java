package com.galmeto.meshow.account;

import android.view.View;

/**
 * A portrait in the recommended-room grid: selects or deselects that room.
 */
final class AvatarClickListener implements View.OnClickListener {

    private AvatarAdapter adapter;
    private int position;

    AvatarClickListener(AvatarAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.toggle(position);
    }
}
