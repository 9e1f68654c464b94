/*
 * Overlay offering a timed grab of a lucky-star gift. setData fills the title, button text and
 * song id, shows the layer and schedules message 1 on LuckyStarGiftHandler ten seconds later.
 * setData sets the filtration flag back to true; RobLuckyStarGiftClickListener clears it after
 * sending, so only one grab goes through per round. pause and release cancel the pending message,
 * and triggerCountdown replaces it with an immediate one.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * 幸运星礼物的疯抢交互层
 */
public class LuckyStarGiftLayout extends RelativeLayout {
	private TextView titleView;
	private android.widget.Button nextButton;
	private View contentView;
	/**
	 * Kept so release can drop it; once set, it replaces the LuckyStarNextClickListener that
	 * initViews installed.
	 */
	private OnClickListener robClickListener;
	
	/**
	 * 判断群发消息是否过滤
	 */
	private boolean filtration = true;

	public LuckyStarGiftLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public LuckyStarGiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public LuckyStarGiftLayout(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Inflated without a parent and then added, so findViewById below searches this added
		// child.
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.kk_luckystar_gift_layout, null);
		addView(contentView);
		titleView = (TextView) findViewById(R.id.title);
		nextButton = (Button) findViewById(R.id.next_btn);
		nextButton.setOnClickListener(new LuckyStarNextClickListener(this));
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new LuckyStarGiftHandler(this);

    @SuppressLint("NewApi") 
    public void setData(long songId,String title, String buttonText) {
    	/**
    	 * 设置默认允许点击
    	 */
    	setFiltration(true);
    	// 如果修改title，则修改 ，否则现实默认
    	if (!title.isEmpty()) {
    		titleView.setText(title);
    	}
    	// 按钮同样修改
    	if (!buttonText.isEmpty()) {
    		nextButton.setText(buttonText);
    	}
    	// The song id travels on the button tag, boxed as a Long; RobLuckyStarGiftClickListener
    	// reads it back from there.
    	nextButton.setTag(songId);
    	setVisibility(View.VISIBLE);
    	
    	// Removing the pending message first keeps only one timeout, so a repeated setData
    	// restarts the ten-second window rather than stacking a second one.
    	handler.removeMessages(1);
    	handler.sendEmptyMessageDelayed(1, 10*1000);
    }

    /**
     * 设置幸运星联播疯抢按钮监听器
     * @param l
     */
    public void setRobLuckyStarGiftOnClickListener(OnClickListener l) {
    	robClickListener = l;
    	nextButton.setOnClickListener(robClickListener);
    }
    
    
    public final boolean isFiltration() {
		return filtration;
	}

	public void setFiltration(boolean filtration) {
		this.filtration = filtration;
	}
	
	public final void hide(){
		setVisibility(View.GONE);
	}

	/**
	 * The room is leaving the screen: the rob window closes with it.
	 */
	public final void pause() {
		handler.removeMessages(1);
		hide();
	}

	public final void release() {
		handler.removeMessages(1);
		robClickListener = null;
		nextButton.setOnClickListener(null);
	}
	
	/**
	 * 触发倒计时
	 */
	public final void triggerCountdown() {
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

}
