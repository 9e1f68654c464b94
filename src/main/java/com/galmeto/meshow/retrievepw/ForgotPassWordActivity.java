/*
 * Collects a phone number and requests a verification code for it. The next button triggers
 * requestVerifyCode, which shows a progress dialog and enqueues an auth-code task. The reply
 * arrives as a Message2 through EventBus in onMsg, which works only while the activity is
 * registered between onResume and onPause. On success the flow moves to VerifyCodeActivity with
 * request code 5, and this screen finishes when that activity returns RESULT_OK.
 */
package com.galmeto.meshow.retrievepw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialog2;
import com.galmeto.meshow.widget.AlertDialogBuilder;

public class ForgotPassWordActivity extends Activity implements
		MessageListener {

	/**
	 * Read from the launching intent and passed on unchanged to VerifyCodeActivity.
	 */
	private int smsType;
	/**
	 * Non-null exactly while this activity is registered on EventBus; package-visible for the
	 * helper classes.
	 */
	String sessionToken;
	EditText phoneInput;
	private ImageButton clearButton;
	Button nextButton;
	private ProgressDialog progressDialog; // 等待提示Dialog

	private String phone;
	/**
	 * Holds queued HTTP tasks; flushed in onDestroy.
	 */
	private TaskBuffer apiCaller = new TaskBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_forgetpw);
		smsType = getIntent().getIntExtra("phoneSmsType", 0);
		TextView toolbar = (TextView) findViewById(R.id.kk_title_text);
		TextView help = (TextView) findViewById(R.id.forgetHelpView);
		RelativeLayout hotlineLayout = (RelativeLayout) findViewById(R.id.serviceHotlinelayout);
		toolbar.setText(R.string.kk_fill_money_success);
		help.setText(R.string.bind_phone_help);
		hotlineLayout.setVisibility(View.GONE);
		ImageView leftBtn =  (ImageView) findViewById(R.id.left_bt);
		leftBtn.setImageResource(R.drawable.kk_title_back);
		leftBtn.setOnClickListener(new ForgotBackClickListener(this));
		Button rightBtn = (Button) findViewById(R.id.right_bt);
		rightBtn.setVisibility(View.INVISIBLE);
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new ForgotNextClickListener(this));
		
		phoneInput = (EditText) findViewById(R.id.edt_input);
		phoneInput.requestFocus();
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput.setHint(R.string.enter_phone);
		clearButton = (ImageButton) findViewById(R.id.btn_delete);

		clearButton.setOnClickListener(new ForgotClearClickListener(this));
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
	
	}
	/**
	 * 获取验证码
	 */
	protected final void requestVerifyCode() {
		String message = getString(R.string.verify_code_submit);
		// 显示等待提示
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		// The current field text is sent as-is, including an empty string.
		phone = phoneInput.getText().toString();
		HttpTask task  = HttpTaskManager.getInstance().newAuthCodeTask(phone, 4);
		if (task != null) {
			apiCaller.enqueue(task);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		apiCaller.flush();
	}

	@Override
	protected void onPause() {
		// Unregistering on pause means replies that arrive while the screen is in the background
		// are not delivered to onMsg.
		if (sessionToken != null) {
			EventBus.getInstance().unregister(sessionToken);
			sessionToken = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sessionToken == null) {
			sessionToken = EventBus.getInstance().register(this);
		}
	}

	private Handler handler = new ForgotMessageHandler(this);
	@Override
	public final void onMsg(Message2 msg) {
		// The progress dialog is dismissed on every incoming message, even types not handled
		// below.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Only auth-code replies are handled. The phone number forwarded is msg.content from the
		// reply, not the field text.
		if (msg.type == 10001022) {
			if (msg.result == 0) {
				Intent intent = new Intent(this, VerifyCodeActivity.class);
				intent.putExtra("phone", msg.content);
				intent.putExtra("phoneSmsType", smsType);
				// roomid and backclass are passed through from this activity's own intent for
				// VerifyCodeActivity to use.
				intent.putExtra("roomid",getIntent().getIntExtra("roomid",-1));
				intent.putExtra("backclass",getIntent().getStringExtra("backclass"));
				// Request code 5 is matched in onActivityResult.
				startActivityForResult(intent, 5);
				// Posts what=2 to ForgotMessageHandler on this activity's thread.
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			} else if (msg.result == 1220009) {
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.message = this.getString(R.string.bind_phone_count_limit);
				builder.setPositiveButton(R.string.kk_know, new ForgotLimitDialogListener(this));
				AlertDialog2 dialog = builder.create();
				dialog.show();
			}else if (msg.result == 1220011){
				MeshowUtils.showShortToast(this, getString(R.string.send_message_error_notreg_service));
			}else {
				MeshowUtils.showShortToast(this,
						getString(ApiHelper.getErrorMessageRes(msg.result)));
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled verification leaves this screen open.
		if(resultCode!=-1){
			return;
		}
		if(requestCode==5){
			finish();
		}

	}
	// 拨打电话
	public void onServiceHotlineClick(View view) {
		TextView viewPhoneNumber = (TextView) findViewById(R.id.s_phone_number);
		String number = viewPhoneNumber.getText().toString();
		// ACTION_VIEW with a tel: URI opens the dialer prefilled with the number; it does not
		// place the call.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:" + number));
		startActivity(intent);
	}

}
