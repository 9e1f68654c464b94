/*
 * Long-press handler for message rows: it reads the ChatMessage from the pressed view's tag and
 * asks the adapter for the item menu, which only appears on the viewer's own panel.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

final class MessageLongClickListener implements View.OnLongClickListener {
    private MessageListAdapter owner;

    MessageLongClickListener(MessageListAdapter owner) {
        this.owner = owner;
    }

    public final boolean onLongClick(View view) {

        if (view.getTag() != null) {
            ChatMessage item = (ChatMessage) view.getTag();
            owner.showItemMenu(item);
            // For a BaseChatMessage whose priority is not 3, the shared DynamicPlayer is stopped
            // and released and its view hidden.
            if ((item instanceof BaseChatMessage)) {
                BaseChatMessage base = (BaseChatMessage) item;
                if (base.getPriority() != 3) {
                    owner.dynamicHelper.stop();
                    owner.dynamicHelper.release();
                    owner.dynamicHelper.getPlayerView().hide();

                }
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
