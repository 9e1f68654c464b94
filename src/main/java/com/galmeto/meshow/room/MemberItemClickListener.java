/*
 * Forwards a tap on one of a member's action views to the layout's icon click listener, after
 * clearing the current selection and asking the layout handler to refresh.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.R;

final class MemberItemClickListener implements View.OnClickListener
{
    private MemberListState holder;
    
    MemberItemClickListener(MemberListState holder)
    {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        int clickPos;
        synchronized (holder.layout.lock)
        {
            // The default tag carries the action number and the kk_room_men_pos_tag tag carries
            // the member index; views without an Integer tag are ignored. This runs under
            // layout.lock, the same lock the list item listener takes.
            if(v.getTag() == null || !(v.getTag() instanceof Integer))
                return;
            clickPos = ((Integer)v.getTag()).intValue();
            int memPos = ((Integer)v.getTag(R.string.kk_room_men_pos_tag)).intValue();
            holder.selectedMember = null;
            holder.layout.handler.sendEmptyMessage(1);
            if(holder.layout.iconClickListener != null)
            {
                holder.layout.iconClickListener.onIconClick(clickPos, holder.members.get(memPos));
            }
        }
    }
}
