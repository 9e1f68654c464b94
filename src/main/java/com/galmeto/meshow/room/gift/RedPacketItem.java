/*
 * Renders one marquee line for a red packet into a bitmap with a semi-transparent background and
 * draws it as an OpenGL texture on a quad. The line is an optional VIP icon, then the price, the
 * duration in whole minutes, a fixed time text, the name and a fixed closing text. It is laid out
 * in one pass whose widths also size the power-of-two bitmap. Texture building, stale-texture
 * deletion and release follow the same lock-guarded cycle as the other marquee items, and draw
 * also turns 2D texturing back off when it finishes.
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

public class RedPacketItem extends MarqueeItem {
		
    private final String tag = RedPacketItem.class.getSimpleName();
    
    /**
     * kind, amount, sortOrder, quantity, seq and expireTime are only read by toString here; the
     * constructor overwrites every default, with null possible for name and price.
     */
    private int kind = 0;
    private String name = "";
    private long amount = 0;
    private int vipType = 0;
    private int sortOrder = 0;
    private String price = "";
    private int quantity = 0;
    private int seq = 0;
    private long durationSeconds = 0;
    private long expireTime = 0;
    
	private Bitmap bitmap;
	/**
	 * Unpadded content width; it sizes the quad and the texture ratios.
	 */
	private float width;
	// size of bitmap, nextPowerOfTwo
	private int bitmapWidth;
	private int bitmapHeight;
	
	private static final int highlightColor = Color.parseColor("#D61751");
	private static final int dimColor = Color.parseColor("#B0B0B0");

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;
	private int textureId;
	private boolean textureLoaded;
	private boolean loadFailed;
	
	private Object lock = new Object();
	
    public RedPacketItem(Context context, int kind, String name
    		, long amount, int vipType, int sortOrder, String price
			, int quantity, int seq, long durationSeconds, long expireTime) {
		super(context, false);
		
		this.kind = kind;
		this.name = name;
		this.amount = amount;
		this.vipType = vipType;
		this.sortOrder = sortOrder;
		this.price = price;
		this.quantity = quantity;
		this.seq = seq;
		this.durationSeconds = durationSeconds;
		this.expireTime = expireTime;
		
		prepareBitmap();
	}
	
	private void prepareBitmap() {
		float senderVipWidth = 0;
		float priceWidth = 0;
		float getTimeWidth = 0;
		float timeWidth = 0;
		float giftWidth = 0;
		float giftNameWidth = 0;
		
		Bitmap senderVipBitmap = null;
		
		// VIP image
    	if (vipType > 0) {
    		// On OutOfMemoryError the icon is skipped and its width stays 0, so the rest of the
    		// line is still laid out.
    		try {
				switch(vipType){
				case 100001:  
					senderVipBitmap = ((BitmapDrawable) context.getResources()
							.getDrawable(R.drawable.kk_senior_vip_icon)).getBitmap();
					break;
				case 100002:  
					senderVipBitmap = ((BitmapDrawable) context.getResources()
							.getDrawable(R.drawable.kk_common_vip_icon)).getBitmap();
					break;
				}
    		} catch (OutOfMemoryError e) {
    			e.printStackTrace();
    		}
			
			if (senderVipBitmap != null) {
				senderVipWidth = senderVipBitmap.getWidth();
			}
    	}

		if (price != null) {
			priceWidth = paint.measureText(price);
		}
		
		// duration
		if (durationSeconds != 0) {
			getTimeWidth = paint.measureText(
					String.valueOf(durationSeconds / 60));
		}
		
		// time str
		String timeStr = context.getResources().getString(
				R.string.kk_redpacket_timestr);
		timeWidth = paint.measureText(timeStr);
		
		if (name != null) {
			giftNameWidth = paint.measureText(name);
		}

		String endStr = context.getResources().getString(
				R.string.kk_redpacket_endstr);
		giftWidth = paint.measureText(endStr);

		// The final currentX equals this sum, so the closing text ends at the right edge of the
		// content.
		width = senderVipWidth + priceWidth + getTimeWidth + timeWidth + 
				+ giftNameWidth + giftWidth;
		// 统一宽高，按照2的幂进行，否则显示不了
		bitmapWidth = nextPowerOfTwo((int) width);
		bitmapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);
		Bitmap wrapBitmap = Bitmap.createBitmap(bitmapWidth
				, bitmapHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(wrapBitmap);
		// 用32位的Color来设置wrapBitmap背景色，供GL10贴图的alpha使用
		canvas.drawColor(Color.parseColor("#80000000"));

		// 上下居中的纵坐标
        int tempHeight = (int) (20 * AppConfig.density);

        // 头部VIP
        float currentX = 0;
		if (senderVipWidth > 0) {
			// x is 0 here, which is also currentX at this point.
			canvas.drawBitmap(senderVipBitmap, 0, getBitmapTop(senderVipBitmap), paint);
			currentX += senderVipWidth;
		}

		// 价值
		if (priceWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(price, currentX, tempHeight, paint);
			currentX += priceWidth;
		}
		
		// 时长
		if (getTimeWidth > 0) {
			paint.setColor(dimColor);
			canvas.drawText(String.valueOf(durationSeconds / 60), currentX, tempHeight, paint);
			currentX += getTimeWidth;
		}
		
		// time str
		if (timeWidth > 0) {
			paint.setColor(dimColor);
			canvas.drawText(timeStr, currentX, tempHeight, paint);
			currentX += timeWidth;
		}

		// 礼物名称
		if (giftNameWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(name, currentX, tempHeight, paint);
			currentX += giftNameWidth;
		}

		// end str
		if (giftWidth > 0) {
			// Last segment, so currentX does not need to advance.
			paint.setColor(dimColor);
			canvas.drawText(endStr, currentX, tempHeight, paint);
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
				// disLogin only clears textureLoaded. The stale texture is deleted here
				// because draw is where the GL handle is available.
				int[] textures = new int[1];
				textures[0] = textureId;
				gl.glDeleteTextures(1, textures, 0);
				textureId = 0;
			}
			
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
			
			// Leaves 2D texturing disabled for whatever the GL context draws next.
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}
	
	private void initTexture(GL10 gl) {
		if (textureId != 0) {
			return;
		}
		
    	if (bitmap == null || bitmap.isRecycled()) {
    		prepareBitmap();
    	}
		
		try {
			vertexBuffer = createVertexBuffer(width, MarqueeView.marqueeHeight, vertexFlag);
			indexBuffer = createIndexBuffer();
			// The same ratio scheme as the prize line: coordinates cover width out of bitmapWidth,
			// which leaves out the padding.
			float xRatio = width / bitmapWidth;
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
	protected final void disLogin() {
		textureLoaded = false;
	}

	@Override
	protected final float getWidth() {
		// Locked because initTexture can rebuild the bitmap, and so recompute width, during draw.
		synchronized (lock) {
			return width;
		}
	}

	@Override
	protected final void release() {
		synchronized (lock) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
			
			if (vertexBuffer != null) {
				vertexBuffer.clear();
			}
			if (texCoordBuffer != null) {
				texCoordBuffer.clear();
			}
			if (indexBuffer != null) {
				indexBuffer.clear();
			}
			// release runs on the GL thread, so the texture is deleted here. The next draw sees
			// 0 and builds bitmap, buffers and texture again.
			if (textureId > 0) {
				GLES10.glDeleteTextures(1, new int[]{textureId}, 0);
			}
			// The next draw sees 0 and rebuilds the bitmap, the buffers and the texture.
			textureId = 0;
		}
	}

	@Override
	public String toString() {
		// Fields are run together without separators, except the comma before time.
		StringBuilder sb = new StringBuilder();
		sb.append(kind).append(name).append(amount)
		.append(vipType).append(sortOrder)
		.append(price).append(quantity).append(seq)
		.append(durationSeconds).append(expireTime)
		.append(",").append(time);
		
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		
		// Every call returns false, so equals-based lookups such as contains never find a
		// RedPacketItem.
		return false;
	}
	
}
