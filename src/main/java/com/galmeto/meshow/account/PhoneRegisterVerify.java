/*
 * Lets the user type a verification code for the phone number passed in the launching intent, then
 * submit it to register. onCreate registers with EventBus and starts a 60-second countdown, ticked
 * once per second by CountdownTask on a Timer. requestVerifyCode and commitRegister show a loading
 * dialog and enqueue HTTP tasks in registerRequest. Replies come back through onMsg, which
 * dismisses the loading dialog and then restarts the countdown, shows an error, or opens
 * RegisterSuccess and finishes. onDestroy unregisters, cancels the timer and flushes the queued
 * requests.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneRegisterVerify extends Activity implements MessageListener {

    int countdownSeconds;// 倒计时：秒
    Button getCodeButton;// 获取验证码按钮
    Button nextButton;// 下一步按钮
    EditText codeInput;// 验证码输入框
    private ImageButton deleteButton;// 删除输入框内容按钮
    LoadingDialog loadingDialog;// 显示加载对话框
    String phoneNumber;// 电话号码
    /**
     * Daemon timer that runs CountdownTask every 1000 ms; it is replaced on every restart and
     * cancelled in onDestroy.
     */
    Timer countdownTimer;
    private static final String logTag = PhoneRegisterVerify.class.getSimpleName();

    /**
     * Queue for this screen's HTTP tasks; flushed in onDestroy.
     */
    TaskBuffer registerRequest = new TaskBuffer();

    Handler messageHandler = new VerifyHandler(this);
    private TimerTask countdownTask;
    private String sessionToken;
    /**
     * Send-limit dialog, built on the first limit reply and reshown on later ones rather than
     * rebuilt.
     */
    Dialog limitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kk_register_phone_number_verify);

        // While registered, results arrive in onMsg. The token must be unregistered in
        // onDestroy.
        sessionToken = EventBus.getInstance().register(this);

        TextView title = (TextView) findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_register_verify_code_title);

        ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
        leftBt.setOnClickListener(new BackClickListener(this));

        View rightBt = findViewById(R.id.right_bt);
        rightBt.setVisibility(View.INVISIBLE);

        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new NextClickListener(this));

        codeInput = (EditText) findViewById(R.id.edt_input);
        codeInput.requestFocus();
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setHint(R.string.verify_code6);
        // The length filter caps the code at six characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        deleteButton = (ImageButton) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        codeInput.addTextChangedListener(new CodeTextWatcher(this));

        getCodeButton = (Button) findViewById(R.id.get_code_button);
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        //start count down
        phoneNumber = getIntent().getStringExtra("com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber");
        final int COUNTDOWN_MINUTES = 60;
        // The value 60 is passed as the seconds count, so the first countdown starts as soon as
        // the screen opens.
        startCountdown(COUNTDOWN_MINUTES);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
        // A resend starts a new timer; the old one is stopped so only one ticks.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        countdownTask = null;
        // Timer(true) runs on a daemon thread, so it alone does not keep the process alive.
        countdownTimer = new Timer(true);


        //新建一个任务
        countdownTask = new CountdownTask(this);
        // Delay 0 fires the first tick at once; later ticks follow every 1000 ms until the timer
        // is cancelled.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onMsg from being called on this destroyed activity.
        if (sessionToken != null) {
            EventBus.getInstance().unregister(sessionToken);
            sessionToken = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask = null;
        }
        if (messageHandler != null) {
            messageHandler = null;
        }
        // A dialog still showing after its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
            limitDialog = null;
        }
        //request data clear
        registerRequest.flush();
    }

    /**
     * 拨打电话热线
     *
     * @param view the view
     */
    public void onServiceHotlineClick(View view) {
        // Dials the number displayed in the layout, not the number being verified; the local name
        // shadows the field.
        TextView number = (TextView) findViewById(R.id.s_phone_number);
        String phoneNumber = number.getText().toString();
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in instead of
        // placing the call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Dismiss loading.
     */
    private void dismissLoading() {
        // Exceptions from dismiss are printed, not thrown; after a successful dismiss the field is
        // nulled, so a second call does nothing.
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
        // Only types 10001022 and 40000011 are handled; every other message type is ignored,
        // leaving any loading dialog open.
        switch (msg.type) {
            case 10001022:
                dismissLoading();
                if (msg.rc == 0) {
                    // Code 0 on this reply restarts the countdown at 60, and startCountdown
                    // cancels the timer already running.
                    startCountdown(60);
                } else if (1220009 == msg.rc) {//验证码发送次数已用完
                    // Repeated limit replies reuse one dialog, so at most one is shown.
                    if (limitDialog == null) {
                        limitDialog = new Dialog(this, R.style.Theme_KKDialog);
                        limitDialog.setCanceledOnTouchOutside(false);
                        View view = LayoutInflater.from(this).inflate(R.layout.kk_layout_dialog, null);
                        Button button1 = (Button) view.findViewById(R.id.dialog_button_ok);
                        Button button2 = (Button) view.findViewById(R.id.dialog_button_cancel);
                        button1.setText(R.string.kk_know);
                        button2.setVisibility(View.GONE);
                        TextView messageView = (TextView) view.findViewById(R.id.message);
                        TextView textView = (TextView) view.findViewById(R.id.text);

                        messageView.setText(R.string.kk_register_failed_title);
                        textView.setText(R.string.kk_register_failed_limit_count);
                        limitDialog.setContentView(view);
                        limitDialog.show();
                        button1.setOnClickListener(new DialogOkClickListener(this));
                    } else {
                        if (!limitDialog.isShowing()) {
                            limitDialog.show();
                        }
                    }
                } else if (1220012 == msg.rc) {
                    // Both toast branches leave the countdown running as it was.
                    AppUtils.showToast(this, R.string.kk_register_failed_used);
                } else {
                    AppUtils.showToast(this, R.string.kk_register_failed_other);
                }
                break;
            case 40000011: {
                dismissLoading();
                if (msg.rc == 0) {
                    Intent intent = new Intent(PhoneRegisterVerify.this, RegisterSuccess.class);
                    if (msg.rooms != null) {
                        // The list goes into the intent as a copy because the message's own list
                        // is cleared right after.
                        ArrayList roomList = new ArrayList((ArrayList) msg.rooms);
                        intent.putExtra("rooms", roomList);
                        ((ArrayList) msg.rooms).clear();
                    }

                    intent.putExtra("canInvite", msg.canInvite);
                    intent.putExtra("RegisterSuccess.udpd", msg.udpd);
                    // The reply does not carry the number; it is the one this screen verified.
                    intent.putExtra("phoneNum", phoneNumber);
                    final String backClass = getIntent().getStringExtra("backClass");
                    // A roomId other than -1 forwards backClass and roomId; a non-empty Fragment
                    // extra is forwarded only when roomId is absent. For example, roomId 42 with
                    // Fragment also set passes backClass and 42 but not Fragment.
                    if (getIntent().getLongExtra("roomId", -1) != -1) {
                        intent.putExtra("backClass", backClass);
                        intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1));
                    } else if (!TextUtils.isEmpty(getIntent().getStringExtra("Fragment"))) {
                        intent.putExtra("Fragment", getIntent().getStringExtra("Fragment"));
                    }
                    startActivity(intent);
                    // RESULT_OK reports success to the activity that started this one for a
                    // result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // ApiHelper maps rc to a string resource shown as a toast; the screen stays
                    // open so the code can be retried.
                    AppUtils.showToast(this, ApiHelper.getErrorMessageRes(msg.rc));
                }
                break;
            }
        }
    }

    /**
     * Shows the loading dialog and submits the phone number with the entered code.
     */
    void commitRegister() {
        // The dialog is not cancelable by touching outside. onMsg dismisses it when the result
        // arrives.
        loadingDialog = AppUtils.showLoading(this, null, getString(R.string.kk_phone_registering), false, true);
        // The code is sent exactly as typed, which the length filter holds to at most six
        // characters.
        HttpTask task = HttpTaskManager.getInstance().newPhoneRegisterTask(phoneNumber, codeInput.getText().toString());
        // A null task is not enqueued.
        if (task != null) {
            registerRequest.enqueue(task);
        }
    }

    /**
     * Shows the loading dialog and requests a new verification code.
     */
    void requestVerifyCode() {
        loadingDialog = AppUtils.showLoading(this, null, getString(R.string.kk_phone_registering), false, true);
        // Same steps as commitRegister, but with a code-request task; the loading text is the same
        // registering string.
        HttpTask task = HttpTaskManager.getInstance().newAuthCodeTask(phoneNumber, 8);
        if (task != null) {
            registerRequest.enqueue(task);
        }
    }
}
