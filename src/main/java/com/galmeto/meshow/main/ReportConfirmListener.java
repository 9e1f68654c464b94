package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * Confirms the report popup: the card's user (whose room id is the same id) is reported, and the
 * popup closes. The result 10003016 shows its toast in NameCard.
 */
final class ReportConfirmListener implements View.OnClickListener {
	private NameCard card;

	ReportConfirmListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		card.popupLayer.dismiss();
		if (MeshowUtils.getNetworkType(card) == 0) {
			MeshowUtils.showShortToastRes(card, R.string.kk_error_no_network);
			return;
		}
		HttpTask task = HttpTaskManager.getInstance().newReportRoomSimpleTask(card.userId, card.userId);
		if (task != null)
			card.eventBus.enqueue(task);
	}
}
