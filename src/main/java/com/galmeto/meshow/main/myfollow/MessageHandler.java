package com.galmeto.meshow.main.myfollow;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.galmeto.meshow.widget.AnimProgressBar;

/**
 * Page states of the attention screen; arg2 names the page (1 follow, 2 manage, 0 both for a
 * status and the follow page otherwise). 1 shows loading with the text arg1, 2 removes the
 * loading view and shows the list, 3 shows the status text arg1 instead of the list.
 */
final class MessageHandler extends Handler {
    private MyLoveActivity activity;

    MessageHandler(MyLoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        boolean follow = msg.arg2 != 2;
        boolean manage = msg.arg2 == 2 || (msg.what == 3 && msg.arg2 == 0);
        if (follow)
            apply(msg, activity.followList, activity.followLoadingView, activity.followProgress);
        if (manage)
            apply(msg, activity.manageList, activity.manageLoadingView, activity.manageProgress);
    }

    private void apply(Message msg, ListView list, View loadingView, AnimProgressBar progress) {
        if (list == null || loadingView == null || progress == null)
            return;
        switch (msg.what) {
        case 1:
            list.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            progress.setLoadingView(msg.arg1);
            break;
        case 2:
            progress.setNoView();
            loadingView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            break;
        case 3:
            list.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            progress.setInfoView(msg.arg1);
            break;
        default:
            break;
        }
    }
}
