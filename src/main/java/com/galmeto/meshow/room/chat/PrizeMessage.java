/*
 * Builds a prize announcement line: congratulations, an optional VIP icon, the clickable winner
 * name, the item with its count, the times-prize text, and the coin amount. The constructor tracks
 * a running end index so that each span lands on the piece just appended. The name click goes to
 * the listener set through setListener, and bindView shows the text in a TextView.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

/**
 * 中奖消息
 *
 */
public class PrizeMessage implements ChatMessage {

    private static final String TAG = PrizeMessage.class.getSimpleName();

    private SpannableStringBuilder message = new SpannableStringBuilder();
    
    private boolean visible;

    FriendClickCallback listener;
    
    public PrizeMessage(Context context,  ChatUser from, String item, final int value, long sp) {
    	
    	/* =================================   中奖公告内容 =================================*/
		int start = 0, end = 0;
		String congratulations = context.getString(R.string.kk_congratulations);
		message.append(congratulations);
		// After each piece, end stays equal to the current text length, which is the index where
		// the next span begins.
		end = start + congratulations.length();	
		
		// 判断并显示VIP等级
		if (from.vipLevel > 0) {
			BitmapDrawable bmpDrawable = null;
			// Only the two listed level values pick an icon. Any other positive level leaves
			// bmpDrawable null, and no icon is added.
			switch (from.vipLevel) {
			case 100001:
				bmpDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_senior_vip_icon);
				bmpDrawable.setGravity(Gravity.CENTER);
				bmpDrawable.setBounds(0, 0, (int) (13f * AppConfig.density), (int) (18f * AppConfig.density));
				break;
			case 100002:
				bmpDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_common_vip_icon);
				bmpDrawable.setGravity(Gravity.CENTER);
				bmpDrawable.setBounds(0, 0, (int) (13f * AppConfig.density), (int) (18f * AppConfig.density));
				break;
			}
			if (null != bmpDrawable) {
				// Three placeholder characters are appended so that the ImageSpan has text to
				// cover; end then moves by the same 3 to keep matching the length.
				message.append("vip");
				// 通过ImageSpan设置Span为图片
				message.setSpan(new ImageSpan(bmpDrawable), end, end + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				end += 3;
			}
		}
		
		String name = from.name;
		int id = from.userId;
		message.append(name);
		message.setSpan(new PrizeClickSpan(this, name, id), end, end + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		end += name.length();
		String get = context.getString(R.string.kk_congratulations_get);
		message.append(get);
		end += get.length();
		// The item name in quotes followed by the count: item Rose with value 5 gives 'Rose'5. It
		// is coloured like a link but is not clickable.
		String itemName = "'" + item + "'" + value;
		message.append(itemName);
		message.setSpan(new ForegroundColorSpan(ClickSpanBase.LINK_COLOR), end, end + itemName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		end += itemName.length();
		String contime = context.getString(R.string.kk_times_prize);
		message.append(contime);
		end += contime.length();
		String mongot = context.getString(R.string.kk_get_mon);
		message.append(mongot);
		end += mongot.length();
		String coin = String.valueOf(sp);
		message.append(coin);
		// Only the coin number is coloured. The money word after it is appended without a span, so
		// end isn't advanced further.
		message.setSpan(new ForegroundColorSpan(ClickSpanBase.LINK_COLOR), end, end + coin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		end += coin.length();
		String money = context.getString(R.string.kk_money);
		message.append(money);
    }
    
	@Override
	public void bindView(View view) {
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

	/**
	 * The stored flag is only reported back by isVisible; the text doesn't depend on it.
	 */
	@Override
	public void setVisible(boolean show) {
		this.visible = show;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	public void setListener(FriendClickCallback listener) {
		this.listener = listener;
	}

}
