/*
 * Hosts VipShop and CarShop as two tabs, each given the roomId extra, with an indicator bar
 * sliding under the selected label. A tab click runs selectTab, which sets tabIndex, label colours
 * and the TabHost tab, then moveIndicator slides from currentTab to tabIndex, and only then is
 * currentTab updated; moveIndicator reads the old currentTab, so this order matters. EventBus
 * answers with arg1 0 set RESULT_OK or set needRefresh, which onResume turns into a
 * FirstPaymentDialog.
 */
package com.galmeto.meshow.shop;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.FirstPaymentDialog;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

/**
 * 商城页面
 */
public class Shop extends TabActivity implements MessageListener {

	/**
	 * tabIndex is the selected tab (0 vip, 1 car); currentTab is where the indicator sits, read by
	 * moveIndicator.
	 */
	private int tabIndex;
	private String session;
	private TextView titleText;
	private TextView vipTab;
	private TextView carTab;
	private View indicatorView;
	private int currentTab;
	private int activeColor;
	private int inactiveColor = Color.parseColor("#626262");
	private RelativeLayout.LayoutParams indicatorParams;
	/**
	 * Centres a 60 dp bar in the left half: width 1080 and density 3 give (540 - 180) / 2 = 180
	 * px.
	 */
	private int indicatorStartMargin = (int)((AppConfig.screenWidth/2-60*AppConfig.density)/2);

	private int roomId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = EventBus.getInstance().register(this);
		if(!UserSettings.isInitialized()){
			KKLive.init(this);
		}
		
		setContentView(R.layout.kk_shop);
		
		activeColor = getResources().getColor(R.color.kk_room_light_color);
		Intent intent = getIntent();
		roomId = intent.getIntExtra("roomId", 0);
		tabIndex = intent.getIntExtra("tabIdx", 0);
		
		titleText = (TextView) findViewById(R.id.kk_title_text);
		indicatorView = findViewById(R.id.tab_shop_idx_view);
		titleText.setText(getString(R.string.kk_kktv_shop));
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new BackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		
		vipTab = (TextView)findViewById(R.id.tab_buy_vip);
		carTab = (TextView)findViewById(R.id.tab_buy_car);
		
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("vip")
				.setIndicator(new View(this)).setContent(new Intent(this, VipShop.class).putExtra("PaymentMethods.roomid", roomId)));
		tabHost.addTab(tabHost.newTabSpec("car")
				.setIndicator(new View(this)).setContent(new Intent(this, CarShop.class).putExtra("PaymentMethods.roomid", roomId)));

		// currentTab is still 0 here, so opening on tab 1 slides the bar from 0 to half the screen
		// width.
		selectTab(tabIndex);
		moveIndicator(tabIndex);
		currentTab = tabIndex;
		
		
		// The margin is applied after the slide starts; the animation offset adds to it.
		indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		indicatorParams.leftMargin = indicatorStartMargin ;
		indicatorView.setLayoutParams(indicatorParams);
	}

	private void moveIndicator(int moveToTab) {
		// A slide still running is cleared before the new one starts.
		if(indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()){
			indicatorView.clearAnimation();
		}
		// Offsets are in half screen widths: tab 1 at width 1080 gives 540 px.
		int fromXDelta = currentTab * AppConfig.screenWidth/2;
		int toXDelta = moveToTab * AppConfig.screenWidth/2;
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		ta.setDuration(250);
		// fillAfter keeps the bar drawn at the end position, since the translation does not move
		// its layout.
		ta.setFillAfter(true);
		ta.setFillEnabled(true);
		indicatorView.startAnimation(ta);
	}

	public void buyVipClick(View v){
		// A click on the already selected tab does nothing.
		if(tabIndex == 0){
			return;
		}
		selectTab(0);
		// selectTab has already set tabIndex while currentTab still holds the old tab, so the bar
		// slides old to new.
		moveIndicator(tabIndex);
		currentTab = tabIndex;
	}
	
	public void buyCarClick(View v){
		if(tabIndex == 1){
			return;
		}
		selectTab(1);
		moveIndicator(tabIndex);
		currentTab = tabIndex;
	}
	
	private void selectTab(int selected){
		TabHost tabHost = getTabHost();
		String tag = null;
		// Any other value leaves tabIndex unchanged and no tab is switched.
		switch(selected){
		case 0:
			tabIndex = 0;
			tag = "vip";
			vipTab.setTextColor(activeColor);
			carTab.setTextColor(inactiveColor);
			break;
		case 1:
			tabIndex = 1;
			tag = "car";
			vipTab.setTextColor(inactiveColor);
			carTab.setTextColor(activeColor);
			break;
		}
		if(tag != null){
			tabHost.setCurrentTabByTag(tag);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.session != null){
			EventBus.getInstance().unregister(this.session);
		}
		this.session = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(!isFinishing()){
			// When pausing without finishing, a what-2000 message is sent to every EventBus
			// listener.
			Message2 msg = new Message2(2000, 0, 0, null, null, null);
			EventBus.getInstance().send(msg);
		}
	}

	private boolean needRefresh = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// needRefresh comes from a successful 10005017 or 10005030 answer; unless first-pay state
		// is 2, it is set to 1 and the dialog shown, and the flag is cleared either way.
		if(needRefresh){
			if(UserSettings.getInstance().getFirstPayState() != 2){
				UserSettings.getInstance().setFirstPayState(1);
				if(!isFinishing()){
					FirstPaymentDialog dialog = new FirstPaymentDialog(this, 1);
					dialog.show();
				}
			}
		}
		needRefresh = false;
	}
	
	public final void onMsg(Message2 msg){
		// Successful 10005010, 10005012 and 10005022 answers mark RESULT_OK for the caller;
		// failures leave the result unchanged.
		switch(msg.what){
		case 10005010:
			if(msg.arg1 == 0){
				setResult(RESULT_OK);
			}
			break;
		case 10005012:
			if(msg.arg1 == 0){
				setResult(RESULT_OK);
			}
			break;
		case 10005017:
		case 10005030:
			if(msg.arg1 == 0){
				needRefresh = true;
			}
			break;
		case 10005022:
			if(msg.arg1 == 0){
				setResult(RESULT_OK);
			}
			break;
		}
	}
}
