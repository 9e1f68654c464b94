/*
 * Runs a quick registration by SMS: onCreate registers with EventBus and shows a MessageDialog
 * offering to send a message. Replies arrive in onMsg, which shows a loading dialog while the
 * message is sent. On a send reply with rc -1, it queues delayed message 1 on QuickRegisterHandler
 * after 3000 ms, and each unmatched verify reply queues another. A verify reply with rc 0 opens
 * RegisterSuccess and finishes; four listed error codes show a dialog at once, and other failures
 * retry until count reaches 5. onDestroy removes pending handler messages, closes both dialogs and
 * unregisters.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.LoadingDialog;

import java.util.ArrayList;

public class QuickRegisterActivity extends Activity implements MessageListener {
    private LoadingDialog loadingDialog;
    /**
     * The single MessageDialog reference that onDestroy dismisses; failure branches assign a new
     * dialog to it.
     */
    private MessageDialog messageDialog;

    private static final String logTag = QuickRegisterActivity.class.getSimpleName();

    private String sessionToken;
    /**
     * Holds udpd from a send reply with rc -1; package-private, unlike the other fields.
     */
    String sendTime;
    /**
     * Counts the delayed messages queued in the current attempt; it is set back to 0 only on a
     * successful verify reply.
     */
    private int count;
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_launcher);

        //Notification session management
        sessionToken = EventBus.getInstance().register(this);
        // The chatroom id extra goes to the dialog, or -1 when the intent lacks it.
        messageDialog = new MessageDialog(this, "meshow.chatroom.all", getIntent().getLongExtra("meshow.chatroom.all", -1));
        messageDialog.setup(false, getString(R.string.kk_quick_register_info), getString(R.string.kk_cancel), getString(R.string.kk_quick_register_send_msg));
        messageDialog.show();
        messageHandler = new QuickRegisterHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Passing null removes every pending callback and message, so no delayed message 1
            // reaches the handler after destruction.
            messageHandler.removeCallbacksAndMessages(null);
        }
        dismissLoading();
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (sessionToken != null) {
            EventBus.getInstance().unregister(sessionToken);
            sessionToken = null;
        }
    }

    /**
     * Dismiss loading.
     */
    private void dismissLoading() {
        try {
            if (loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see com.galmeto.meshow.util.MessageListener#onMsg(com.galmeto.meshow.util.Message2)
     */
    @Override
    public final void onMsg(Message2 msg) {
        switch (msg.type) {
            case 10094:  // 请求发送短信
                loadingDialog = AppUtils.showLoading(this, null, getString(R.string.kk_quick_register_sending_msg), false, false);
                break;

            case 10095: // 请求发送短信结果
                if (messageDialog != null) {
                    messageDialog.dismiss();
                    messageDialog = null;
                }
                dismissLoading();
                // Only rc -1 starts verification; any other code replaces the send flow with a
                // failure dialog.
                if (msg.rc == -1) {
                    loadingDialog = AppUtils.showLoading(this, null, getString(R.string.kk_quick_registering), false, false);
                    count++;
                    sendTime = msg.udpd;
                    // Message 1 is delivered after 3000 ms; count is now 1 if this is the first
                    // send reply.
                    messageHandler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    // Kept in the field so onDestroy can dismiss it.
                    messageDialog = new MessageDialog(QuickRegisterActivity.this);
                    messageDialog.setup(true, getString(R.string.kk_quick_register_failed_info), getString(R.string.kk_quick_register_later), getString(R.string.kk_register_common));
                    messageDialog.show();
                }
                break;

            case 40000009: // 短信发送成功，请求匹配验证码
                if (msg.rc == 0) {
                    count = 0;
                    dismissLoading();
                    try {
                        // The target is loaded by name; if that or startActivity throws, the error
                        // is printed and the activity still finishes.
                        Intent intent = new Intent(QuickRegisterActivity.this, Class.forName("com.galmeto.meshow.account.RegisterSuccess"));
                        if (msg.rooms != null) {
                            // Unlike the verify screen, the message's room list is copied but left
                            // intact.
                            ArrayList roomList = new ArrayList((ArrayList) msg.rooms);
                            intent.putExtra("rooms", roomList);
                        }
                        intent.putExtra("canInvite", msg.canInvite);
                        intent.putExtra("RegisterSuccess.udpd", msg.udpd);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    // Default text for the final dialog; the four codes below set their own text
                    // and return before it.
                    String errorsString = getString(R.string.kk_quick_register_failed_info);
                    switch (msg.rc) {
                        // Codes 1280103 to 1280106 each close the loading dialog, show their own
                        // dialog and return, so they never retry.
                        case 1280103:
                            dismissLoading();
                            errorsString = getString(R.string.kk_quick_register_bind_by_other);
                            messageDialog = new MessageDialog(this);
                            messageDialog.setup(true, errorsString, getString(R.string.kk_quick_register_later), getString(R.string.kk_register_common));
                            messageDialog.show();
                            return;
                        case 1280104:
                            dismissLoading();
                            errorsString = getString(R.string.kk_blank_user);
                            messageDialog = new MessageDialog(this);
                            messageDialog.setup(true, errorsString, getString(R.string.kk_know), null);
                            messageDialog.show();
                            return;
                        case 1280105:
                            dismissLoading();
                            errorsString = getString(R.string.kk_quick_register_limit_hour);
                            messageDialog = new MessageDialog(this);
                            messageDialog.setup(true, errorsString, getString(R.string.kk_know), null);
                            messageDialog.show();
                            return;
                        case 1280106:
                            dismissLoading();
                            errorsString = getString(R.string.kk_quick_register_limit_day);
                            messageDialog = new MessageDialog(this);
                            messageDialog.setup(true, errorsString, getString(R.string.kk_know), null);
                            messageDialog.show();
                            return;
                        default:
                            // Retry the verification up to five times before giving up
                            if (count < 5) {
                                count++;
                                messageHandler.sendEmptyMessageDelayed(1, 3000);
                                return;
                            }
                            break;
                    }
                    // Reached only from the default case once count is 5 or more.
                    dismissLoading();
                    messageDialog = new MessageDialog(this);
                    messageDialog.setup(true, errorsString, getString(R.string.kk_quick_register_later), getString(R.string.kk_register_common));
                    messageDialog.show();
                }
                break;
        }
    }
}
