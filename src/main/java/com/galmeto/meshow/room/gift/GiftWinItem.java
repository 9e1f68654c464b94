/*
 * Renders one marquee line about a prize win into a bitmap and shows it as an OpenGL texture on a
 * quad. prepareBitmap measures each text or icon segment, sums the widths, and draws the segments
 * left to right onto a bitmap whose sides are powers of two. On the first draw, initTexture builds
 * the buffers and the texture. disLogin marks the texture stale, and release frees the bitmap and
 * the texture; the next draw rebuilds both. draw and release are serialised through the lock
 * object.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES10;

import com.galmeto.meshow.R;
import com.galmeto.meshow.AppConfig;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GiftWinItem extends MarqueeItem {

	private long amount;
	private int vipType;
	private String winnerName;
	private String giftName;
	private int count;
	private int sortOrder;
	private long reward;

	/**
	 * Static, so each width is measured once and shared by every instance. A value above 0 counts
	 * as cached, using the paint settings in effect at that first measurement.
	 */
	private static float congratsTextWidth;
	private static float congratsGetWidth;
	private static float timesPrizeWidth;
	private static float getMonWidth;
	private static float moneyWidth;

	/**
	 * The unpadded width of the drawn content, also returned by getWidth.
	 */
	private float totalWidth;

	/**
	 * totalWidth and the marquee height, each rounded by nextPowerOfTwo.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private Bitmap bitmap;

	private static final int highlightColor = Color.parseColor("#D61751");
	private final int textColor;
	private boolean hasBackground;

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;
	private int textureId;
	/**
	 * A nonzero textureId with textureLoaded false means the texture is stale and draw must delete
	 * it first.
	 */
	private boolean textureLoaded;
	/**
	 * Once set, it is never cleared here, so every later draw returns at once.
	 */
	private boolean loadFailed;

	private Object lock = new Object();

	public GiftWinItem(Context context, boolean hasBackground, long amount,
			int vipType, String winnerName, String giftName, int count,
			int sortOrder, long reward) {
		super(context, !hasBackground);
		this.amount = amount;
		this.vipType = vipType;
		this.winnerName = winnerName;
		// The quote marks become part of the measured and drawn text and of what equals compares.
		this.giftName = "\"" + giftName + "\"";
		this.count = count;
		this.sortOrder = sortOrder;
		this.reward = reward;

		this.hasBackground = hasBackground;
		if (hasBackground) {
			textColor = Color.parseColor("#B0B0B0");
		} else {
			textColor = Color.parseColor("#0B2E00");
		}

		// Built at construction, so the bitmap exists before the first draw asks for a texture.
		prepareBitmap();
	}

	private void prepareBitmap() {
		float amountTimeWidth = 0;
		float senderVipWidth = 0;
		float senderNameWidth = 0;
		float giftNameWidth=0;
		float countWidth=0;
		float rewardWidth=0;
		
		String amountTimeStr = null;
		// The time prefix appears only when amount is above 0, with a trailing space to separate
		// it from the next segment.
		if (amount > 0) {
			amountTimeStr = formatTime(amount) + " ";
			amountTimeWidth = paint.measureText(amountTimeStr);
		}

		if (congratsTextWidth <= 0) {
			congratsTextWidth = paint.measureText(context
					.getString(R.string.kk_congratulations));
		}

		Bitmap senderVipBitmap = null;
		if (vipType > 0) {
			// Only 100001 and 100002 yield an icon. Any other positive value leaves senderVipWidth
			// at 0, so no icon is drawn and no space is kept for one.
			switch (vipType) {
			case 100001:
				senderVipBitmap = ((BitmapDrawable) context.getResources()
						.getDrawable(R.drawable.kk_senior_vip_icon)).getBitmap();
				break;
			case 100002:
				senderVipBitmap = ((BitmapDrawable) context.getResources()
						.getDrawable(R.drawable.kk_common_vip_icon)).getBitmap();
				break;
			}

			if (senderVipBitmap != null) {
				senderVipWidth = senderVipBitmap.getWidth();
			}
		}

		if (winnerName != null) {
			senderNameWidth = paint.measureText(winnerName);
		}

		if (congratsGetWidth <= 0) {
			congratsGetWidth = paint.measureText(context
					.getString(R.string.kk_congratulations_get));
		}

		if (giftName != null) {
			giftNameWidth = paint.measureText(giftName);
		}

		// Always measured, so a count of 0 is still drawn as "0".
		countWidth = paint.measureText(count + "");

		if (timesPrizeWidth <= 0) {
			timesPrizeWidth = paint.measureText(context
					.getString(R.string.kk_times_prize));
		}

		if (getMonWidth <= 0) {
			getMonWidth = paint.measureText(context
					.getString(R.string.kk_get_mon));
		}

		rewardWidth = paint.measureText(reward + "");

		if (moneyWidth <= 0) {
			moneyWidth = paint.measureText(context
					.getString(R.string.kk_money));
		}

		// For example, with no time and no icon, widths of 60, 80, 40, 70, 10, 30, 40, 20 and 20
		// sum to 370. The padded bitmap is then wider, and the extra columns stay empty.
		totalWidth = amountTimeWidth + congratsTextWidth + senderVipWidth 
				+ senderNameWidth + congratsGetWidth	+ giftNameWidth + countWidth + timesPrizeWidth
				+ getMonWidth + rewardWidth + moneyWidth;

		// 统一宽高，按照2的幂进行，否则显示不了
		bitmapWidth = nextPowerOfTwo((int) totalWidth);
		bitmapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);
		Bitmap wrapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(wrapBitmap);

		if (hasBackground) {
			// 用32位的Color来设置wrapBitmap背景色
			canvas.drawColor(Color.parseColor("#80000000"));
		}

		// 上下居中的纵坐标
		int tempHeight = (int) (20 * AppConfig.density);

		// currentX advances by the same widths that were summed, so the last segment ends at
		// totalWidth.
		float currentX = 0;
		// 当前的X坐标

		if (amountTimeWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(amountTimeStr, currentX, tempHeight, paint);
			currentX += amountTimeWidth;
		}

		if (congratsTextWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_congratulations)
					, currentX, tempHeight, paint);
			currentX += congratsTextWidth;
		}

		// 用户VIP
		if (senderVipWidth > 0) {
			canvas.drawBitmap(senderVipBitmap, currentX, getBitmapTop(senderVipBitmap), paint);
			currentX += senderVipWidth;
		}

		// 用户名
		if (senderNameWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(winnerName, currentX, tempHeight, paint);
			currentX += senderNameWidth;
		}

		if (congratsGetWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_congratulations_get)
					, currentX, tempHeight, paint);
			currentX += congratsGetWidth;
		}

		if (giftNameWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(giftName, currentX, tempHeight, paint);
			currentX += giftNameWidth;
		}

		if (countWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(count + "", currentX, tempHeight, paint);
			currentX += countWidth;
		}

		if (timesPrizeWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_times_prize)
					, currentX, tempHeight, paint);
			currentX += timesPrizeWidth;
		}

		if (getMonWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_get_mon)
					, currentX, tempHeight, paint);
			currentX += getMonWidth;
		}

		if (rewardWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(reward + "", currentX, tempHeight, paint);
			currentX += rewardWidth;
		}

		if (moneyWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_money)
					, currentX, tempHeight, paint);
			currentX += moneyWidth;
		}
		
		bitmap = wrapBitmap;
	}

	@Override
	protected final void draw(GL10 gl) {
		synchronized (lock) {
			if (loadFailed) {
				return;
			}
			
			// 纹理被释放则重新生成
			if (!textureLoaded && textureId > 0) {
				// disLogin only clears textureLoaded. The stale texture is deleted here,
				// where the GL handle is available.
				int[] textures = new int[1];
				textures[0] = textureId;
				gl.glDeleteTextures(1, textures, 0);
				textureId = 0;
			}
	        
	        // textureId is 0 after construction, after release, or after the stale texture was
	        // deleted above.
	        if (textureId == 0) {
	        	initTexture(gl);
	        	if (loadFailed) {
	        		return;
	        	}
	        }

	        gl.glEnable(GL10.GL_TEXTURE_2D); // Enable texture
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId); // Bind the texture
	        
	        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	         
	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer); // The vertex buffer
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
	         
	        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
	         
	        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}
	
	/**
	 * A bitmap recycled by release is rebuilt first. Any exception while building marks the item
	 * failed for good.
	 */
	private void initTexture(GL10 gl) {
		if (textureId != 0) {
			return;
		}
		
		if (bitmap == null || bitmap.isRecycled()) {
			prepareBitmap();
		}
		
		try {
			vertexBuffer = createVertexBuffer(getWidth(), MarqueeView.marqueeHeight, vertexFlag);
			indexBuffer = createIndexBuffer();
			// Texture coordinates stop at the drawn part. For example, a totalWidth of 370 in a
			// 512-wide bitmap gives xRatio of about 0.72, so the empty padding is never sampled.
			float xRatio = totalWidth / bitmapWidth;
			float yRatio = MarqueeView.marqueeHeight / bitmapHeight;
	        float texCoords[] = {
		            0.0f, yRatio, 
		            xRatio, yRatio,
		            0.0f, 0.0f, 
		            xRatio, 0.0f
	        };
	        texCoordBuffer = createFloatBuffer(texCoords);

			textureId = loadTexture(bitmap);
			textureLoaded = true;
		} catch (Exception e) {
			textureLoaded = false;
			loadFailed = true;
		}
	}

	@Override
	protected final float getWidth() {
		return totalWidth;
	}

	@Override
	public final String toString() {
		return "vip:" + vipType + " " + winnerName + " win " + giftName
				+ count + "  " + sortOrder + " and obtain " + reward + 
				",   " + time;
	}

	@Override
	public final boolean equals(Object o) {
		// Compares every display field except colour, background and time. A null winnerName on
		// the other item makes the result false.
		if (o != null && o instanceof GiftWinItem) {
			GiftWinItem item = (GiftWinItem) o;
			if (item.amount == this.amount && item.vipType == this.vipType
					&& item.winnerName != null
					&& item.winnerName.equals(this.winnerName)
					&& item.giftName != null
					&& item.giftName.equals(this.giftName)
					&& item.count == this.count
					&& item.sortOrder == this.sortOrder
					&& item.reward == this.reward) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	@Override
	protected final void release() {
		synchronized (lock) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;

			if (vertexBuffer != null) {
				// clear only resets position and limit; initTexture creates new buffers anyway.
				vertexBuffer.clear();
			}
			if (texCoordBuffer != null) {
				texCoordBuffer.clear();
			}
			if (indexBuffer != null) {
				indexBuffer.clear();
			}
			// release runs on the GL thread, so the texture is deleted here. The next draw
			// rebuilds bitmap, buffers and texture.
			if (textureId > 0) {
				GLES10.glDeleteTextures(1, new int[]{textureId}, 0);
			}
			// With textureId 0 and bitmap null, the next draw runs initTexture, which calls
			// prepareBitmap again.
			textureId = 0;
		}
	}
	
	@Override
	protected final void disLogin() {
		// No GL call here; the texture is deleted at the next draw, where the GL handle is passed
		// in.
		textureLoaded = false;
	}
}
