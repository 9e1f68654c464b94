/*
 * Toggles which member row is selected when a list item is tapped: a different member becomes
 * selected, tapping the selected one again clears it, and message 1 tells the layout handler to
 * refresh.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.room.chat.ChatUser;

final class MemberListItemClickListener implements AdapterView.OnItemClickListener
{
    private MemberListState holder;
    
    MemberListItemClickListener(MemberListState holder, RoomMemLayout layout)
    {
        this.holder = holder;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        synchronized (holder.layout.lock)
        {
            ChatUser mem = null;
            // The bounds check uses members' size while the user is read from the adapter; a
            // position outside that range changes nothing.
            if (position >= 0 && position < holder.members.size())
            {
                mem = holder.layout.adapter.getUser(position);
            }
            if (mem != null)
            {
                // The current actor's own row never becomes selected.
                if (mem.userId == UserSettings.getInstance().getActorId())
                    return;
                if (!mem.equals(holder.selectedMember))
                {
                    holder.selectedMember = mem;
                } else if (mem.equals(holder.selectedMember))
                {
                    holder.selectedMember = null;
                }
                holder.layout.handler.sendEmptyMessage(1);
            }
        }
    }
}
