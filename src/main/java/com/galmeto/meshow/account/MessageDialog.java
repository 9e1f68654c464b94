package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.SendReceiver;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;

/**
 * The dialogs of QuickRegisterActivity, on layout kk_layout_dialog.
 * <p>
 * The first one (setup with result false) asks to send the registration SMS: its left button
 * closes the screen, its right button sends the SMS. Sending posts message 10094 (the screen shows
 * its sending dialog), then hands the SMS to SmsManager with a sent-PendingIntent for action
 * "meshow.action.send.sms", which SendReceiver turns into message 10095 carrying the send time.
 * <p>
 * The others (result true) report a failure: the left button closes the screen, the right one
 * (when given) opens the ordinary registration instead.
 */
final class MessageDialog {

    static final String ACTION_SEND_SMS = "meshow.action.send.sms";
    static final String EXTRA_TIME = "com.galmeto.meshow.main.SendReceiver.time";

    private Activity activity;
    private String extraName;
    private long extraValue;
    private Dialog dialog;
    private boolean result;

    MessageDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The extra (for example the room the user came from) is put on the SMS sent-intent and on
     * the ordinary registration screen opened from this dialog.
     */
    MessageDialog(Activity activity, String extraName, long extraValue) {
        this.activity = activity;
        this.extraName = extraName;
        this.extraValue = extraValue;
    }

    /**
     * Builds the dialog. A null rightText leaves one button, showing leftText.
     */
    void setup(boolean result, String message, String leftText, String rightText) {
        this.result = result;
        dialog = new Dialog(activity, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new MessageDialogCancelListener(this));
        View layout = LayoutInflater.from(activity).inflate(R.layout.kk_layout_dialog, null);
        ((TextView) layout.findViewById(R.id.message)).setText(R.string.app_name);
        ((TextView) layout.findViewById(R.id.text)).setText(message);
        Button ok = (Button) layout.findViewById(R.id.dialog_button_ok);
        Button cancel = (Button) layout.findViewById(R.id.dialog_button_cancel);
        if (rightText == null) {
            ok.setText(leftText);
            ok.setOnClickListener(new MessageDialogClickListener(this, false));
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(leftText);
            cancel.setOnClickListener(new MessageDialogClickListener(this, false));
            ok.setText(rightText);
            ok.setOnClickListener(new MessageDialogClickListener(this, true));
        }
        dialog.setContentView(layout);
    }

    void show() {
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The left button or the back key: closes the dialog and the screen.
     */
    void onLeft() {
        dismiss();
        activity.finish();
    }

    /**
     * The right button: sends the SMS on the first dialog, opens the ordinary registration on the
     * others.
     */
    void onRight() {
        if (!result) {
            sendSms();
            return;
        }
        dismiss();
        Intent intent = new Intent(activity, UserRegister.class);
        if (extraName != null) {
            intent.putExtra(extraName, extraValue);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    private void sendSms() {
        EventBus.getInstance().post(new Message2(10094, 0, 0, null, null, null));
        String time = String.valueOf(System.currentTimeMillis());
        String number = activity.getString(R.string.kk_quick_register_sms_number);
        Intent sent = new Intent(ACTION_SEND_SMS);
        sent.setClass(activity, SendReceiver.class);
        sent.putExtra(EXTRA_TIME, time);
        if (extraName != null) {
            sent.putExtra(extraName, extraValue);
        }
        try {
            if (TextUtils.isEmpty(number)) {
                throw new IllegalStateException("no quick register SMS number configured");
            }
            PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, sent, PendingIntent.FLAG_UPDATE_CURRENT);
            SmsManager.getDefault().sendTextMessage(number, null,
                    activity.getString(R.string.kk_quick_register_sms_body, time), sentIntent, null);
        } catch (RuntimeException e) {
            // Nothing was handed to the radio, so no sent-intent will come: report the failure as
            // SendReceiver would (rc 0).
            e.printStackTrace();
            EventBus.getInstance().post(new Message2(10095, 0, 0, time, null, null));
        }
    }
}
