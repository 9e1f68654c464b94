/*
 * Builds one single-colour chat line announcing a lucky-star prize: a bracketed system label, a
 * congratulation, the user name, the got-gift phrase and the prize, ended by an exclamation mark.
 * The whole text gets ChatColors.BASE_COLOR at the end of the constructor, so the span covers
 * every appended part. bindView sets the text on a TextView, and clear empties it.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * lucky star 中奖显示
 *
 */
public class LuckyStarMessage implements ChatMessage {
	private static final String TAG = LuckyStarMessage.class.getSimpleName();
    private SpannableStringBuilder message = new SpannableStringBuilder();
    public LuckyStarMessage(Context mContext, String userName,String prize) {
    	// 系统消息
    	message.append("【"+ mContext.getResources().getString(R.string.kk_news_luckystar_sysmsg)+"】");
    	// 恭喜XXXX获得...
    	message.append(mContext.getResources().getString(R.string.kk_congratulations));
    	message.append(userName);
    	message.append(mContext.getResources().getString(R.string.kk_get_mon2)+mContext.getResources().getString(R.string.kk_get_luckystar_gift));
    	message.append(prize);
    	message.append("!");
        // Set after all appends so that its end index reaches the final length. An exclusive span
        // set earlier would not grow to cover text appended later.
        message.setSpan(new ForegroundColorSpan(ChatColors.BASE_COLOR), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
	/**
	 * Visibility is fixed: setVisible ignores its argument and isVisible always returns false.
	 */
	@Override
	public void setVisible(boolean show) {
		
	}
 
	/**
     * 绘制Item视图
     */
	@Override
	public void bindView(View view) {
		// The view must be a TextView; null is skipped.
		if (null != view) {
			((TextView) view).setText(message);
		}
	}

    public void clear() {
        this.message.clear();
    }

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

}
