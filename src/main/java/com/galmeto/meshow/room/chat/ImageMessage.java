/*
 * Shows an image sent from one user to another as one chat line: the sender's name, a send-to
 * phrase, the target's name, and a text tail that the downloaded picture later covers. The
 * constructor starts the download with itself as listener. onDownloadComplete lays an ImageSpan
 * over the tail and, if bindView has stored a ChatItemView, pushes the text to it again. Both
 * names are clickable and report to the listener set through setListener.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

public class ImageMessage implements ImageDownloadListener, ChatMessage {
    private static final String TAG = ImageMessage.class.getSimpleName();

    private SpannableStringBuilder content = new SpannableStringBuilder();

    private boolean visible;

    /**
     * Holds the size argument; its length tells onDownloadComplete how many trailing characters
     * the picture covers.
     */
    private String name;

    /**
     * Read by the name spans at click time, so it may be set after construction.
     */
    FriendClickCallback listener;

    public ImageMessage(Context context, ChatUser from, ChatUser to, int loc, String length,
            String size, String path) {

        this.name = size;

        String userName = from.name;
        content.append(userName);
        content.setSpan(new ImageSenderSpan(this, userName, from.userId), 0, userName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String sendTo = context.getString(R.string.kk_send_to);
        content.append(sendTo);

        // 目标名字前"送给"文字的长度
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        if(lang.equals("en")){
            String targetName = to.name;
            if(targetName == null){
                targetName = String.valueOf(to.userId);
            }
            content.append(targetName);
            // The target span starts 9 characters after the sender's name, so kk_send_to is taken
            // to be 9 characters long in English. For a 4-letter sender and the name Bob, the span
            // covers indexes 13 to 15.
            content.setSpan(new ImageTargetSpan(this, targetName, to.userId), userName.length()
                    + 9, userName.length() + 9 + targetName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // An int plus strings concatenates: loc 2, length "x" and size "[img]" give "2x[img]",
            // and only the final "[img]" part is later covered by the picture.
            String image = loc + length + size;
            content.append(image);

            // The download starts only once the text is complete, because the completion handler
            // measures back from the current end of content.
            ImageLoader.load(path, this);
        } else{
            String targetName = to.name;
            // Falls back to the id when the target has no name, as the English branch also
            // does.
            if(targetName == null){
                targetName = String.valueOf(to.userId);
            }
            content.append(targetName);
            // Here the send-to text is taken to be 2 characters long, so the target span starts 2
            // characters after the sender's name.
            content.setSpan(new NameClickSpan(this, targetName, to.userId), userName.length()
                    + 2, userName.length() + 2 + targetName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String image = loc + length + size;
            content.append(image);

            ImageLoader.load(path, this);
        }
    }

    public void setListener(FriendClickCallback listener) {
        this.listener = listener;
    }

    /**
     * 绘制图片Item视图
     */
    @Override
    public void bindView(View contentView) {
        // Any view that is not a ChatItemView, or null, drops the stored view, so later downloads
        // don't update an old row.
        if (null != contentView && contentView instanceof ChatItemView)
            this.view = (ChatItemView) contentView;
        else
            this.view = null;

        if (this.view != null)
            this.view.setText(content);
    }

    public void clear() {
        this.content.clear();
    }

    @Override
    public void setVisible(boolean show) {
        this.visible = show;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    private ChatItemView view;

    @Override
    public void onDownloadComplete(Bitmap bitmap) {
        int length = this.content.length();
        // Nothing happens when there is no bitmap, no size text, or when clear has already emptied
        // the content.
        if (bitmap == null || this.name == null || length == 0) {
            return;
        }

        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        float ratio = 1.5f;
        // Width and height are scaled by density times 1.3 over 1.5. A 90-pixel-wide bitmap at
        // density 2 gives 90 / 1.5 * 2 * 1.3 = 156.
        drawable.setBounds(0, 0,
                (int) ((bitmap.getWidth() / ratio * AppConfig.density) * 1.3f),
                (int) ((bitmap.getHeight() / ratio * AppConfig.density) * 1.3f));
        // The span covers the last name.length() characters, which are the size text appended in
        // the constructor as long as nothing was appended after it.
        this.content
                .setSpan(new ImageSpan(drawable), length - name.length(), length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without a bound view, the picture shows at the next bindView, since content already
        // carries the span.
        if (view != null)
            view.setText(content);

    }

    /**
     * A failed download leaves the text tail shown as plain characters.
     */
    @Override
    public void onDownloadError(int nError) {
    }
}
