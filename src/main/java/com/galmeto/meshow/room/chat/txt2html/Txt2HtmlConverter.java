/*
 * Supplies TxtToHtmlParser with emoticon pictures read from the app's assets and opens tapped
 * links in the in-app web screen. One instance is bound to a Context, which supplies the assets,
 * the screen density and the activity start.
 */
package com.galmeto.meshow.room.chat.txt2html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ActionWebview;

import java.io.IOException;
import java.io.InputStream;

/**
 * The room's converter for chat text: emoticon pictures come from the assets folder
 * kktv/emo_static (an img source "12" or "12.png" reads kktv/emo_static/12.png), drawn 24 dp
 * high, and links open in ActionWebview.
 */
public class Txt2HtmlConverter implements EmoticonHtmlConverter {

    static final String EMOTICON_DIR = "kktv/emo_static";

    private Context context;

    public Txt2HtmlConverter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getEmoticon(String source) {
        // A source with a scheme is left for the parser's image getter, which is tried when this
        // returns null.
        if (TextUtils.isEmpty(source) || source.contains("://")) {
            return null;
        }
        // "/12" and "12" both become "12.png" below, while "12.gif" keeps its own extension.
        String name = source.startsWith("/") ? source.substring(1) : source;
        if (name.indexOf('.') < 0) {
            name = name + ".png";
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(EMOTICON_DIR + "/" + name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // This is a 24 dp height in pixels. At density 2 it is 48, so a 30×20 bitmap gets
            // width 48*30/20 = 72 and keeps its shape.
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            int width = bitmap.getHeight() > 0 ? size * bitmap.getWidth() / bitmap.getHeight() : size;
            drawable.setBounds(0, 0, width, size);
            return drawable;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ActionWebview.class);
        intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", url);
        intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title",
                context.getString(R.string.app_name));
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
