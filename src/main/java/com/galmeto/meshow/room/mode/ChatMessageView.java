package com.galmeto.meshow.room.mode;

import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.meshow.dynamic.DynamicPlayer;

/**
 * A row of the news list. unbind shows a message in the row (the name is historic: it binds).
 */
interface ChatMessageView {
	void unbind(ChatMessage message);

	View getView();

	/** The anchor's avatar for the row. */
	void setBitmap(Bitmap bitmap);

	/** The player shared by the rows. */
	void setDynamicData(DynamicPlayer player);

	void setOnLongClickListener(View.OnLongClickListener listener);
}
