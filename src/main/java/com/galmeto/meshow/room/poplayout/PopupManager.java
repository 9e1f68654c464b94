/*
 * Shows one PopupContent at a time in a focusable PopupWindow over an anchor view. attach must
 * come before show or showAtBottom. It dismisses any popup still showing, then builds the window
 * from the content's view, width, animation and background and wires the touch and dismiss
 * handlers. dismiss closes the window, releases the content and clears the dismiss, touch and show
 * listeners. Listeners must therefore be set after attach, and again after each dismiss.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public final class PopupManager {
    public View anchor = null;

    private PopupWindow popupWindow;
    public PopupWindow.OnDismissListener dismissListener;
    public PopupContent content;
    public RoomTopBarTouchInterceptor touchListener;
    /** told each time the popup is shown; cleared by dismiss like the other listeners */
    public PopupShowListener showListener;

    public PopupManager(View anchorView) {
        anchor = anchorView;
    }

    public final void attach(PopupContent popupContent) {
        if (isShowing()) {
            dismiss();
        }
        content = popupContent;
        View contentView = popupContent.createView();
        int width = popupContent.getWidth();
        // The height wraps the content, and focusable true lets the window take focus from the
        // screen beneath it.
        popupWindow = new PopupWindow(contentView, width, LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        popupWindow.setOnDismissListener(new PopupDismissListener(this));

        //设置弹出框动画效果
        popupWindow.setAnimationStyle(popupContent.getAnimationStyle());

        //设置弹出框背景
        popupWindow.setBackgroundDrawable(popupContent.getBackground());

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
    }

    public final void show() {
        if (anchor != null && content != null && popupWindow != null) {
            // Placed at the content's x and y offsets; nothing happens unless the anchor, the
            // content and the window all exist.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, content.getXOffset(), content.getYOffset());
            if (showListener != null) {
                showListener.onShow(this);
            }
        }
    }

    public final void showAtBottom(int gravity) {
        if (anchor != null && content != null && popupWindow != null) {
            // Bottom-aligned at the content's x offset with no vertical offset.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, content.getXOffset(), 0);
            if (showListener != null) {
                showListener.onShow(this);
            }
        }
    }

    public final void dismiss() {
        if (popupWindow != null) {
            // A showing window fires PopupDismissListener here, which runs this method again, so
            // release happens in that inner call and the null check on content stops it from
            // running twice.
            popupWindow.dismiss();
            popupWindow.setContentView(null);
            if (content != null)
                content.release();
            content = null;
        }
        dismissListener = null;
        touchListener = null;
        showListener = null;
    }

    /**
     * With no window yet, the popup counts as not showing.
     */
    public final boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

}
