/*
 * Holds the views of one member row, including level, car, VIP, gender and rank icons, the name
 * and say texts, and the layouts for the per-member actions, so they can be reached without new
 * lookups.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MemberViewHolder
{
  ImageView levelIcon;
  ImageView carIcon;
  TextView nameView;
  ImageView vipIcon;
  ImageView genderIcon;
  View actionLayout;
  View muteLayout;
  View shieldLayout;
  View kickLayout;
  View inviteLayout;
  View adminLayout;
  ImageView rankIcon;
  ImageView starIcon;
  ImageView giftIcon;
  TextView tagView;
  ImageView micIcon;
  View moneyLayout;
  View extraLayout;
  TextView sayView;
  View gagLayout;
  View blankView;

  MemberViewHolder(MemberListState state)
  {
  }
}
