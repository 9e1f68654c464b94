/*
 * Runs the adventure request for the actor shown in an AdventureActivity. It refuses the user's
 * own actor, works out a cost from the actor's level, and compares it with the user's money. When
 * there is too little money it offers a dialog leading to the give-money screen; otherwise it
 * shows the cost and sends the given text only if the user confirms.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.widget.AlertDialogBuilder;

public class AdventureController {

	final AdventureActivity activity;

	public void attemptAdventure(String chatSlogon) {
		// An adventure on the signed-in user's own actor is refused with a toast and no dialog.
		if (activity.actorId == UserSettings.getInstance().getActorId()) {
			MeshowUtils.showShortToastRes(activity, R.string.kk_crazy_adventure_myself);
			return;
		}
		// cost depends on the actor's level
		long adventureCost = 10000l;
		// The cost tiers by level are: up to 6 costs 10000, 7 to 11 costs 15000, and above 11
		// costs 20000, so level 9 costs 15000.
		if (activity.level <= 6)
			adventureCost = 10000l;
		else if (activity.level <= 11)
			adventureCost = 15000l;
		else
			adventureCost = 20000l;
		// When money is below the cost, the user is offered the give-money screen instead of the
		// confirmation.
		if (UserSettings.getInstance().getMoney() < adventureCost) {
			// When AdventureActivity.shouldBlock returns true, no dialog is shown at all.
			if (AdventureActivity.shouldBlock(activity, activity)) {
				return;
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.title = activity.getString(R.string.app_name);
			builder.message = activity.getString(R.string.kk_not_enough_money);
			builder.setPositiveButton(R.string.kk_give_money, new GiveMoneyClickListener(this))
					.setNegativeButton(R.string.kk_cancel, null);
			builder.setCancelable(false);
			builder.cancelListener = new NoOpCancelListener(this);
			builder.create().show();
		} else {
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.title = activity.getString(R.string.app_name);
			// The message joins the cost prefix, the number and the currency word, e.g. prefix +
			// "15000" + currency.
			builder.message = activity.getString(R.string.kk_crazy_adventure_cost) + adventureCost + activity.getString(R.string.kk_money);
			// Only the OK button passes chatSlogon on, through SendChatTextClickListener; cancel
			// does nothing.
			builder.setPositiveButton(R.string.kk_ok, new SendChatTextClickListener(this, chatSlogon))
					.setNegativeButton(R.string.kk_cancel, new NoOpClickListener(this));
			builder.setCancelable(false);
			builder.cancelListener = new SilentCancelListener(this);
			builder.create().show();
		}
	}

	AdventureController(AdventureActivity activity) {
		this.activity = activity;
	}
}
