/*
 * Asks the user to confirm a paid song request from a ChoiceSong screen. It blocks requests
 * addressed to oneself, prices the request by the singer's tier, and then shows either a
 * not-enough-money dialog or a confirmation dialog whose buttons hand off to the listener classes.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.widget.AlertDialogBuilder;

public class ChoiceSongRequester
{
    final ChoiceSong choiceSong;
    
    public void chooseSong(String song)
    {
        if(choiceSong.singerId == UserSettings.getInstance().getActorId())
        {
            MeshowUtils.showShortToastRes(choiceSong, R.string.kk_choice_song_myself);
            return;
        }
        
        // Price by tier: tiers up to 6 cost 5000, tiers 7 to 11 cost 10000, and anything higher
        // costs 15000; for example, tier 9 is charged 10000.
        long amount;
        if(choiceSong.tier <= 6)
            amount = 5000;
        else if (choiceSong.tier <= 11)
            amount = 10000;
        else
            amount = 15000;
        
        if(UserSettings.getInstance().getMoney() < amount)
        {
            // When showFullStarDlg returns true, the generic recharge dialog below is skipped.
            if(choiceSong.showFullStarDlg(choiceSong))
                return;
         // 提示金币不足，请前往充值
            AlertDialogBuilder builder = new AlertDialogBuilder(choiceSong);
            builder.title = choiceSong.getString(R.string.app_name);
            builder.message = choiceSong.getString(R.string.kk_not_enough_money);
            builder.setPositiveButton(
                            R.string.kk_give_money,
                            new GiveMoneyClickListener(this))
                          .setNegativeButton(
                                  R.string.kk_cancel,
                                  null);
            builder.setCancelable(false);
            builder.onDismissListener = new DialogDismissListener(this);
            builder.create().show();
        }else
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(choiceSong);
            builder.title = choiceSong.getString(R.string.app_name);
            // The confirmation text embeds the computed amount between two string resources, so
            // the price shown is the one the tier rule picked.
            builder.message = choiceSong.getString(R.string.kk_song_choice_conform)
                            + amount
                            + choiceSong.getString(R.string.kk_money);
            builder.setPositiveButton(
                         R.string.kk_ok,
                        new ConfirmSongListener(this,song))
                        .setNegativeButton(R.string.kk_cancel,new CancelSongListener(this));
            builder.setCancelable(false);
            builder.onDismissListener = new DialogDismissListener(this);
            builder.create().show();
        }
        
}

    ChoiceSongRequester(ChoiceSong choiceSong)
    {
        this.choiceSong = choiceSong;
    }
}
