/*
 * Takes the verification code for the phone number passed in by ForgotPassWordActivity and submits
 * it to bind that phone. Creation starts a 60-second countdown. resendVerifyCode and submitCode
 * enqueue auth-code and bind-phone tasks, and the replies come back through EventBus to onMsg. A
 * successful resend restarts the countdown. A successful bind either returns RESULT_OK to the
 * caller or, when a positive roomid was passed, opens that ChatRoom.
 */
package com.galmeto.meshow.retrievepw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialog2;
import com.galmeto.meshow.widget.AlertDialogBuilder;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class VerifyCodeActivity extends Activity implements MessageListener {
	EditText codeInput;
	private ImageButton clearButton;
	Button nextButton, getCodeButton;
	private ProgressDialog progressDialog; // 等待提示Dialog
	/**
	 * Length of each countdown in seconds, used at creation and after every successful resend.
	 */
	private int countdownSeconds = 60;
	private String phone;
	private TaskBuffer apiCaller = new TaskBuffer();
	/**
	 * Set by startCountdown and left for CountdownTask to count down; package-visible for that
	 * helper.
	 */
	int remainingSeconds;
	Timer countdownTimer;
	private String sessionToken;
	private TimerTask countdownTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_verifycode);
		getIntent().getIntExtra("phoneSmsType", 0);
		TextView toolbar = (TextView) findViewById(R.id.kk_title_text);
		toolbar.setText(R.string.more_count_bind_phone);
		ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setImageResource(R.drawable.kk_title_back);
		leftBtn.setOnClickListener(new VerifyBackClickListener(this));
		Button rightBtn = (Button) findViewById(R.id.right_bt);
		rightBtn.setVisibility(View.INVISIBLE);
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new VerifyNextClickListener(this));
		phone = getIntent().getStringExtra("phone");
		codeInput = (EditText) findViewById(R.id.edt_input);
		codeInput.requestFocus();
		codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		codeInput.setHint(R.string.verify_code6);
		clearButton = (ImageButton) findViewById(R.id.btn_delete);

		clearButton.setOnClickListener(new VerifyClearClickListener(this));
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
		getCodeButton = (Button) findViewById(R.id.get_code_button);
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
		startCountdown(countdownSeconds);
	}

	private void startCountdown(int seconds) {
		remainingSeconds = seconds;
		// Any running timer is cancelled first, so only one countdown ticks at a time.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		// true makes the timer thread a daemon, so it does not keep the process alive. The task
		// runs immediately and then every 1000 ms.
		countdownTimer = new Timer(true);
		countdownTask = new CountdownTask(this);
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	Handler handler = new VerifyMessageHandler(this);

	/**
	 * 获取验证码
	 */
	protected final void resendVerifyCode() {
		// Uses the phone number from the intent, not anything typed on this screen.
		HttpTask task = HttpTaskManager.getInstance().newAuthCodeTask(phone, 4);
		if (task != null) {
			apiCaller.enqueue(task);
		}
	}

	protected final void submitCode() {
		String code = codeInput.getText().toString();
		// The keyboard is hidden before the progress dialog appears.
		MeshowUtils.hideKeyboard(this, codeInput);
		String message = getString(R.string.verify_code_submit);
		// 显示等待提示
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		// -1 when the caller passed no room; onMsg reads the same extra to choose where to go on
		// success.
		int roomid = getIntent().getIntExtra("roomid", -1);
		HttpTask task = HttpTaskManager.getInstance().newBindPhoneTask(phone,
				code, roomid);

		if (task != null) {
			apiCaller.enqueue(task);
		}
	}

	@Override
	protected void onPause() {
		if (sessionToken != null) {
			EventBus.getInstance().unregister(sessionToken);
			sessionToken = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers on every resume without checking the token; onPause clears it, so the
		// resume/pause pair keeps only one registration.
		sessionToken = EventBus.getInstance().register(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the tick task from touching a destroyed activity.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		apiCaller.flush();
	}

	@Override
	public final void onMsg(Message2 msg) {
		// The progress dialog is dismissed for every message, as in ForgotPassWordActivity.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (msg.type == 10001022) {
			// resend authcode
			if (msg.result == 0) {
				// Starting over replaces the old timer and resets remainingSeconds to 60.
				startCountdown(countdownSeconds);
			} else if (msg.result == 1220009) {
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.message = this
						.getString(R.string.bind_phone_count_limit);
				builder.setPositiveButton(R.string.kk_know, new VerifyLimitDialogListener(this));
				AlertDialog2 dialog = builder.create();
				dialog.show();
			} else {
				MeshowUtils.showShortToast(this,
						getString(ApiHelper.getErrorMessageRes(msg.result)));
			}
		} else if (msg.type == 10001018) {

			// The phone number saved to UserSettings comes from the reply content.
			if (msg.result == 0) {
				MeshowUtils.showShortToast(this,
						getString(R.string.more_count_bind_success_phone));

				int roomid = getIntent().getIntExtra("roomid", -1);
				getIntent().getStringExtra("backclass");
				UserSettings.getInstance().setPhoneNum(msg.content);

				// With the default roomid of -1, this returns RESULT_OK, which also makes
				// ForgotPassWordActivity finish through its request code 5.
				if (roomid <= 0) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Intent intent = new Intent(this, ChatRoom.class);
					intent.putExtra("roomId", roomid);
					// CLEAR_TOP closes the activities above an existing ChatRoom in the task
					// instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     
					startActivity(intent);
				}

			} else
				MeshowUtils.showShortToast(this,
						getString(ApiHelper.getErrorMessageRes(msg.result)));
		}
	}

}
