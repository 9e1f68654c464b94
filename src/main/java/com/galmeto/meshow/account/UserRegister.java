/*
 * Runs a two-page sign-up screen: a ViewPager holds a phone-number page at index 0 and a user-name
 * and password page at index 1, switched by two tabs above a sliding cursor image. On the phone
 * page, nextClick requests a code for the typed number. On the name page, onSubmitClick validates
 * the input and enqueues a registration task. Both tasks go into one TaskBuffer, and their replies
 * arrive in onMsg, which receives them between the EventBus register call in onCreate and the
 * unregister in onDestroy. Success opens RegisterSuccess or PhoneRegisterVerify and passes on the
 * backClass, Fragment and roomId values this activity was launched with.
 */
package com.galmeto.meshow.account;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.AccountManager;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Analytics;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegister extends Activity implements MessageListener {

	
	private final static String TAG = UserRegister.class.getSimpleName();
	/**
	 * Key returned by EventBus registration; onDestroy needs it to unregister.
	 */
	private String handlerKey;
	private EditText passwordEdit;
	private AccountStore userManager;
	private LoadingDialog loadingDialog;
	EditText phoneInput;
	Button nextButton;
	private ImageButton deleteButton;
	private ImageView cursor;
	/**
	 * Left shift that centres the cursor image under a tab, computed in onCreate.
	 */
	private int cursorOffset = 0; 
    private int pageIndex = 0; 
    private int cursorWidth;
    private TextView phoneRegisterTab;
    private TextView userNameRegisterTab;
    /**
     * Inflated pages: index 0 is the phone page and index 1 is the user-name page, which
     * onSubmitClick reads by index.
     */
    private List pageViews;
    ViewPager viewPager;
    private EditText confirmEdit;
    /**
     * Set between onPause and onResume so that onMsg skips navigation while the screen is not in
     * front.
     */
    private boolean paused;
    Dialog limitDialog;
    private long roomId;
    /**
     * Holds the pending HTTP tasks; onDestroy flushes it.
     */
    private TaskBuffer requestHandler = new TaskBuffer();
    private View.OnClickListener agreementClickListener = new AgreementClickListener(this);
    /**
     * Built once in onCreate from a string resource; onSubmitClick uses it, so it must exist
     * before a submit.
     */
    private Pattern sensitiveWordPattern;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_register);
		handlerKey = EventBus.getInstance().register(this);
		userManager = AccountStore.getInstance(this);
		
		// 初始化标题栏
		TextView textView = (TextView) findViewById(R.id.kk_title_text);
		textView.setText(R.string.user_register_title);
		ImageView backButton = (ImageView) findViewById(R.id.left_bt);
		backButton.setOnClickListener(new BackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int screenW = dm.widthPixels;
		// Example: if AppConfig.screenWidth and screenW are both 1080 and density is 3,
		// cursorWidth is (1080 - 168) / 2 = 456 and cursorOffset is (540 - 456) / 2 = 42.
		cursorWidth = (int) ((AppConfig.screenWidth - 56 * AppConfig.density)/2.0f);
		cursorOffset = ((screenW/2 - cursorWidth)/2);
		Matrix matrix = new Matrix(); 
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
        
		phoneRegisterTab = (TextView) findViewById(R.id.phone_register);
		userNameRegisterTab = (TextView) findViewById(R.id.user_name_register);
		phoneRegisterTab.setOnClickListener(new TabClickListener(this, 0));
		userNameRegisterTab.setOnClickListener(new TabClickListener(this, 1));
		
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		 
		pageViews = new ArrayList();
		LayoutInflater mLi = getLayoutInflater(); 
		pageViews.add(mLi.inflate(R.layout.kk_phone_number_register, null));
		pageViews.add(mLi.inflate(R.layout.kk_user_name_register, null));

		viewPager.setAdapter(new PageAdapter(this, pageViews));  
		viewPager.setCurrentItem(pageIndex);  
		
		View phoneRegisterView = (View) pageViews.get(0);
		nextButton = (Button) phoneRegisterView.findViewById(R.id.next_button);
        phoneInput = (EditText) phoneRegisterView.findViewById(R.id.edt_input);
        // Phone entry takes focus first; the filter caps the number at 11 digits, so nextClick
        // never sends more.
        phoneInput.requestFocus();
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(R.string.enter_phone);
        int maxLength = 11;
		InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
		phoneInput.setFilters(filters);
        deleteButton =(ImageButton) phoneRegisterView.findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		
		TextView agreement2 = (TextView) phoneRegisterView.findViewById(R.id.agreement2);
		agreement2.setOnClickListener(agreementClickListener);
		
		buildSensitivePattern();
		
		// Defaults to 0 when no room was passed. Callers put the room id as an int.
		roomId = getIntent().getIntExtra("roomId", 0);
		
        AppUtils.setupActivity(this);
        
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
		Analytics.report(Analytics.REGISTER_PAGE, Analytics.REGISTER_SHOW);

	}

	/**
	 * Joins the comma-separated words into one alternation: "ab,cd" becomes "(ab|cd|", and the
	 * trailing bar is then replaced to give "(ab|cd)". The words are not escaped, so regex
	 * characters in them act as pattern syntax.
	 */
	private void buildSensitivePattern(){
		String word = getString(R.string.kk_register_sensitive_words);
		StringBuilder regex = new StringBuilder();
		regex.append('(');
		String[] words = word.split(",");
		for(String w: words){
			regex.append(w +"|");
		}
		regex.replace(regex.length()-1, regex.length(), ")");
		sensitiveWordPattern = Pattern.compile(regex.toString());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(handlerKey);
		handlerKey = null;
		passwordEdit = null;
		confirmEdit = null;
		// The dialog exists only after a rate-limit reply and is dismissed only if it is showing.
		if(limitDialog != null && limitDialog.isShowing()){
			limitDialog.dismiss();
			limitDialog = null;
		}
		requestHandler.flush();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.kk_stay_here,
				R.anim.kk_out_to_right);
	}
	
	public void onSubmitClick(View v) {
		// The name is trimmed and lowercased with Locale.US, then written back so the field shows
		// exactly what is checked and sent.
		EditText userNameEditText = (EditText) ((View) pageViews.get(1)).findViewById(R.id.user_name_edit);
		String  userName = userNameEditText.getText().toString().trim().toLowerCase(Locale.US);
		userNameEditText.setText(userName);
		if(userName == null || userName.length()<3){
			userNameEditText.requestFocus();
			AppUtils.showToast(this, getString(R.string.account_length_min_tip, 3));
			return;
		} else if (userName.length() > 16) {
			userNameEditText.requestFocus();
			AppUtils.showToast(this, getString(R.string.pwd_length_tip_max, 16));
			return;
		} else {
			
			// Matches any character that is not a dot, an ASCII letter or digit, a CJK ideograph
			// in the two listed ranges, an underscore or a hyphen. If removing these changes the
			// name, it is rejected; for example "ab$c" becomes "abc" and fails.
			String regEx="[^\\.a-zA-Z0-9\u4E00-\u9FA5\uF900-\uFA2D_-]";
			Pattern p = Pattern.compile(regEx);  
			Matcher m = p.matcher(userName); 
			String matchUserName = m.replaceAll("").trim();
			if(!userName.equals(matchUserName)){
				userNameEditText.requestFocus();
				AppUtils.showToast(this, R.string.kk_user_register_account_has_sensitive_sre);
				return;
			}
		}
		
		// The word dictionary loads lazily from assets on the first submit. An IOException is only
		// printed.
		if(!WordFilterUtil.isInited()){
			try {
				WordFilterUtil.init(getAssets().open("kktv/words.dict"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String badWords = WordFilterUtil.filterText(userName, '*').getBadWords();
		Matcher matcher = sensitiveWordPattern.matcher(userName);
		// The name is rejected if the resource pattern finds a word or the dictionary filter
		// reports a non-empty bad-word string.
		if(matcher.find() || (badWords != null && badWords.length() > 0)){
			userNameEditText.requestFocus();
			AppUtils.showToast(this, R.string.kk_user_register_account_has_sensitive_sre);
			return;
		}
		// A name made only of digits is refused even when it passes every check above.
		if(AppUtils.isAllDigits(userName)){
			userNameEditText.requestFocus();
			AppUtils.showToast(this, R.string.kk_user_register_account_all_number);
			return;
		}
		
		// Stored in the field as well, because the success branch of onMsg rebuilds the saved
		// credentials from this field's text.
		EditText passwordEditText = passwordEdit = (EditText) ((View) pageViews.get(1)).findViewById(R.id.password_edit);
		String password = passwordEditText.getText().toString();
		if(password == null || password.length() < 6) {
			passwordEditText.requestFocus();
			AppUtils.showToast(this, getString(R.string.pwd_length_tip, 6));
			return;
		} else if (password.length() > 16) {
			passwordEditText.requestFocus();
			AppUtils.showToast(this, getString(R.string.pwd_length_tip_max, 16));
			return;
		} else if (!AppUtils.checkPassword(password, this)) {
			return;
		}

		// A network type of 0 is treated as offline, and no task is created.
		if (0 == AppUtils.getNetworkType(this)) {// test network
			AppUtils.showToast(this, R.string.kk_error_no_network);
			return;
		}

		loadingDialog = AppUtils.showProgressDialog(this, null, getString(R.string.registering),
				false, false);
		
		// The loading dialog is shown before the task is built. Only a non-null task is enqueued,
		// and onMsg dismisses the dialog.
		HttpTask request = HttpTaskManager.getInstance().newRegisterTask(userName, password, roomId);
		if(request != null)
			requestHandler.enqueue(request);

	}
	
	/**
	 * Sends the phone field text as typed, with 8 as the second argument, and shows a progress
	 * dialog that onMsg dismisses.
	 */
	public void nextClick(View v){
		loadingDialog = AppUtils.showProgressDialog(this, null, getString(R.string.kk_phone_registering), false, true);
		HttpTask result = HttpTaskManager.getInstance().newAuthCodeTask(phoneInput.getText().toString(), 8);
		if(result != null)
			requestHandler.enqueue(result);
	}
	
	 private void dismissLoading() {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Exception f) {
				f.printStackTrace();
			}
	 }
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 256 is the request code used when opening PhoneRegisterVerify; an OK result there closes
		// this screen too.
		if(requestCode == 256 && resultCode == RESULT_OK){
			AppUtils.hideSoftInput(this, phoneInput);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	
	/**
	 * Dispatches replies by msg.type, using rc 0 as success. Each branch dismisses the loading
	 * dialog first.
	 */
	public final void onMsg(Message2 msg) {
		switch (msg.type) {
		case 10001002:

			dismissLoading();
			// The user id comes from msg.text and the invite flag from msg.arg. The login state,
			// id and login type -2 are set before the account is saved.
			if (msg.rc == 0) {
				AccountManager.getInstance().markLoggedIn();
				String id = msg.text;
				int canInvite = msg.arg;
				AccountManager.getInstance().setUserId(id);
				AccountManager.getInstance().setLoginType(-2);
				
				// registerEx stored the session token. The account is saved with the credentials a
				// login sends, as UserLogin saves them, and the same login type, -2, set above.
				String token = MeshowUtils.buildEncodedCredentials(id, passwordEdit.getText().toString());
				userManager.saveAccount(id, token,
						-2,
						2);
				AppUtils.hideSoftInput(getApplicationContext(), passwordEdit);
				Intent intent = new Intent(this,
						RegisterSuccess.class);
				String backClass = getIntent().getStringExtra("backClass");
				String fragment = getIntent().getStringExtra("Fragment");
				// backClass takes precedence: when it is present, roomId goes with it and Fragment
				// is not passed.
				if(backClass != null){
					intent.putExtra("backClass", backClass);
					intent.putExtra("roomId", roomId);
				} else if(!TextUtils.isEmpty(fragment)){
					intent.putExtra("Fragment", fragment);
				}
				if (msg.data != null) {
					@SuppressWarnings("unchecked")
					ArrayList roomList = new ArrayList((ArrayList)msg.data);
					intent.putExtra("rooms", roomList);
					((ArrayList<?>)msg.data).clear();
				}
				intent.putExtra("canInvite", canInvite);
				startActivity(intent);
				// finish follows startActivity, so RegisterSuccess replaces this screen; the toast
				// still uses this activity as its context.
				finish();
				AppUtils.showToast(this, R.string.kk_register_success);
			} else {
				dismissLoading();
				AppUtils.showToast(
						this,
						getString(ApiHelper
								.getErrorMessageRes(msg.rc)));
			}
			break;
		case 10001022:
			dismissLoading();
			int rc = msg.rc;
			// While paused, the reply is dropped after the dialog closes, so no verify screen or
			// error appears.
			if(paused)
				return;
			Intent intent = null;
			
			if(rc == 0) {
				intent = new Intent(this,
						PhoneRegisterVerify.class);
				String backClass = getIntent().getStringExtra("backClass");
				String fragment = getIntent().getStringExtra("Fragment");
				// Unlike the success path, backClass is forwarded here only when roomId is
				// positive; otherwise a non-empty Fragment is forwarded.
				if(backClass != null && roomId > 0){
					intent.putExtra("backClass", backClass);
					intent.putExtra("roomId", roomId);
				} else if(!TextUtils.isEmpty(fragment)){
					intent.putExtra("Fragment", fragment);
				}
				intent.putExtra("com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber", phoneInput.getText().toString());
				startActivityForResult(intent, 256);
			} else if (1220009 == msg.rc) {
				// The rate-limit dialog is built once and reused, so later limit replies only show
				// it again if it is hidden.
				if (limitDialog == null) {
					limitDialog = new Dialog(this, R.style.Theme_KKDialog);
					limitDialog.setCanceledOnTouchOutside(false);
					View layout = LayoutInflater.from(this).inflate(
							R.layout.kk_layout_dialog, null);

					Button ok = (Button) layout
							.findViewById(R.id.dialog_button_ok);
					Button cancel = (Button) layout
							.findViewById(R.id.dialog_button_cancel);
					ok.setText(R.string.kk_know);
					cancel.setVisibility(View.GONE);
					TextView title = (TextView) layout.findViewById(R.id.message);
					TextView info = (TextView) layout.findViewById(R.id.text);
					title.setText(R.string.kk_register_failed_title);
					info.setText(R.string.kk_register_failed_limit_count);
					limitDialog.setContentView(layout);
					limitDialog.show();
					ok.setOnClickListener(new DialogOkClickListener(this));
				} else if (!limitDialog.isShowing()) {
					limitDialog.show();
				}
			} else if (1220012 == msg.rc){
				AppUtils.showToast(this, R.string.kk_register_failed_used);
			} else {
				AppUtils.showToast(this, R.string.kk_register_failed_other);
			}
			break;

		}

	}
}
