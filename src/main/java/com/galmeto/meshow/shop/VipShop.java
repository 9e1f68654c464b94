package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.room.poplayout.PopupManager;
import com.galmeto.meshow.room.poplayout.VipListPopup;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.FirstPaymentDialog;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

/**
 * VIP tab of the Shop: two VIP kinds (the highlight one and the normal one), each opening the
 * list of its offers in a VipListPopup. A chosen offer is confirmed and sent to the server
 * (10005010), which checks and takes the money.
 */
public class VipShop extends Activity implements MessageListener {

	/** offers of the highlight (senior) VIP and of the normal VIP, read by VipPriceAdapter */
	public static VipPriceList highlightPriceList;
	public static VipPriceList normalPriceList;

	int roomId;
	private String session;
	private PopupManager popupManager;
	ProgressDialog progressDialog;
	private TaskBuffer requestHelper = new TaskBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!UserSettings.isInitialized()) {
			KKLive.init(this);
		}
		roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
		session = EventBus.getInstance().register(this);
		progressDialog = new ProgressDialog(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(createVipRow(R.drawable.kk_senior_vip_icon, R.string.kk_vip_senior, true));
		root.addView(createVipRow(R.drawable.kk_common_vip_icon, R.string.kk_vip_common, false));
		setContentView(root);
		popupManager = new PopupManager(root);
		HttpTask task = HttpTaskManager.getInstance().newAnimationTask(0);
		if (task != null) {
			requestHelper.enqueue(task);
		}
	}

	private View createVipRow(int iconRes, int nameRes, boolean highlight) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(this);
		icon.setImageResource(iconRes);
		Button buy = new Button(this);
		buy.setText(nameRes);
		buy.setOnClickListener(new VipTypeClickListener(this, highlight));
		row.addView(icon);
		row.addView(buy);
		return row;
	}

	/**
	 * Shows the offers of one VIP kind; a tapped offer comes back to confirmBuy.
	 */
	final void showPriceList(boolean highlight) {
		if ((highlight ? highlightPriceList : normalPriceList) == null) {
			MeshowUtils.showShortToastRes(this, R.string.kk_no_data);
			return;
		}
		VipListPopup popup = new VipListPopup(this, highlight);
		popup.listener = new VipPriceSelectListener(this);
		popupManager.attach(popup);
		popupManager.show();
	}

	final void confirmBuy(boolean highlight, int duration, int price) {
		popupManager.dismiss();
		if (isFinishing()) {
			return;
		}
		VipPriceList list = highlight ? highlightPriceList : normalPriceList;
		if (list == null) {
			return;
		}
		String dura = duration == -1 ? getString(R.string.kk_vip_forever)
				: duration + getString(R.string.kk_buy_vip_month);
		String text = dura + "\n" + getString(R.string.kk_prop_price, price + getString(R.string.kk_money));
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(text)
				.setPositiveButton(R.string.kk_ok, new BuyVipConfirmListener(this, list.propId, duration, price))
				.setNegativeButton(R.string.kk_cancel, null).show();
	}

	/**
	 * Sends the purchase; buyVipEx takes the price off the local money only when the server
	 * answers 0.
	 */
	final void buyVip(int propId, int duration, int price) {
		if (MeshowUtils.getNetworkType(this) <= 0) {
			MeshowUtils.showShortToastRes(this, R.string.kk_error_no_network);
			return;
		}
		HttpTask task = HttpTaskManager.getInstance().newBuyVipTask(propId, duration, roomId, price);
		if (task != null) {
			requestHelper.enqueue(task);
			progressDialog.setMessage(getString(R.string.kk_loading));
			progressDialog.show();
		}
	}

	public final void onMsg(Message2 msg) {
		if (msg.what == 10005014 && msg.arg1 == 0) {
			// The offers of VIP prop 100001 (senior, highlighted) and 100002 (normal).
			for (Object o : (ArrayList) msg.obj) {
				VipPriceList list = (VipPriceList) o;
				if (list.propId == 100001) {
					highlightPriceList = list;
				} else if (list.propId == 100002) {
					normalPriceList = list;
				}
			}
			return;
		}
		if (msg.what != 10005010) {
			return;
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		int ret = msg.arg1;
		if (ret == 0) {
			MeshowUtils.showShortToastRes(this, R.string.kk_buy_success);
			return;
		}
		if (isFinishing()) {
			return;
		}
		if (ret == 30001005) {
			MeshowUtils.showConfirmDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
		} else if (ret == 5120101) {
			// Not enough money: the first-payment offer while it is still open, else the recharge
			// dialog.
			if (UserSettings.getInstance().getFirstPayState() == 0) {
				new FirstPaymentDialog(this, -1, roomId).show();
				return;
			}
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.kk_not_enough_money)
					.setPositiveButton(R.string.kk_give_money, new ChargeClickListener(this))
					.setNegativeButton(R.string.kk_cancel, null).show();
		} else {
			MeshowUtils.showAlert(this, getString(ApiHelper.getErrorMessageRes(ret)));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Inside the Shop tab host the key is left to the parent.
		if (getParent() != null) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(session);
		session = null;
		popupManager.dismiss();
		requestHelper.flush();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
