/*
 * Runs the login screen. onCreate wires the views and prefills the first stored account from
 * AccountStore. doLogin checks the fields and queues an encoded login task, and onMsg handles the
 * result events that EventBus delivers. The dropdown button toggles a popup of stored accounts;
 * onClick builds it lazily and drops it on each close. savedPassword and hasSavedAccount decide
 * which credentials doLogin sends, while roomId and fragmentName decide where a successful login
 * goes. The loading dialog stays up from doLogin until onMsg reports a result, and onDestroy
 * unregisters from EventBus and flushes queued tasks.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AccountManager;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.model.LevelInfo;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Analytics;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.LevelUpDialog;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.widget.KeyboardLayout;
import com.galmeto.meshow.util.widget.KeyboardSizeListener;
import com.galmeto.meshow.widget.CustomDialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;
import com.galmeto.statistics.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Login screen. While registered with EventBus it receives login events in onMsg. On
 * success it either goes back to the room given by the "roomId" extra or, when there is none,
 * finishes, optionally reopening MainActivity first.
 */
public class UserLogin extends Activity implements OnClickListener, LoginCallback, MessageListener {

    /**
     * Read from the intent as an int and cast back to int when passed to the room screen, so
     * values beyond int range never occur here.
     */
    long roomId;
    String fragmentName;
    PopupWindow dropdownWindow;
    ImageButton dropdownButton, deleteAccountButton, deletePwdButton;
    AccountStore accountStore;
    /**
     * Stored secret for the prefilled account. It is null or empty when none is kept, and
     * onDestroy clears it to an empty string.
     */
    String savedPassword;
    EditText accountEdit, pwdEdit;
    Button loginButton, showPwdButton;
    RelativeLayout.LayoutParams deleteButtonParams;
    /**
     * True while onClick treats the dropdown as open. onTouchEvent and onCreate reset it, so the
     * next button press opens the popup again.
     */
    boolean dropdownShown = false;
    /**
     * When true, doLogin encodes the typed fields even if a saved secret exists. onCreate starts
     * it as false.
     */
    boolean hasSavedAccount = false;
    boolean autoFillEnabled = true;
    /**
     * doLogin queues login tasks here, and onDestroy flushes it.
     */
    private TaskBuffer loginHelper = new TaskBuffer();
    private LoadingDialog loadingDialog;
    private int retryCount;
    private String sessionKey;
    /**
     * Starts at -2 and is passed to AccountManager when a stored account is prefilled. onMsg
     * compares it with -3 and -4 to pick the wrong-password toast.
     */
    int loginType = -2;
    /**
     * Raw list of stored account names from AccountStore. Entry 0 is prefilled, and onClick turns
     * the whole list into dropdown rows.
     */
    ArrayList accountList = new ArrayList();
    boolean firstLaunch = true;

    KeyboardLayout rootLayout;
    int screenWidthHint;
    int screenHeightHint;
    LinearLayout loginBtnLayout;

    /**
     * Exposed to outside code only through the static getHandler.
     */
    private Handler handler = new LoginHandler(this);

    private TextWatcher pwdWatcher = new PasswordTextWatcher(this);

    private TextWatcher accountWatcher = new AccountTextWatcher(this);

    boolean focusFlag = true;

    /**
     * Rows for the dropdown adapter. Each is a map with a "name" key holding the account and a
     * "drawable" key holding the delete icon.
     */
    List dropdownItems;
    private ListView dropdownList;
    AccountDropdownAdapter dropdownAdapter;

	private PopupWindow.OnDismissListener dismissListener = new DismissListener(this);

    Handler resultHandler = new ResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_login_new);
        // The key is kept so onDestroy can unregister this screen. Until then, events keep
        // arriving in onMsg.
        sessionKey = EventBus.getInstance().register(this);

        loginBtnLayout = (LinearLayout) findViewById(R.id.login_btn_layout);

        ImageView cancelBtn;
        accountStore = AccountStore.getInstance(this);

        //loading
        ensureLoadingDialog();

        //close
        (cancelBtn = (ImageView) findViewById(R.id.login_close_btn)).setOnClickListener(new CloseClickListener(this));

        //register
        ((Button) findViewById(R.id.register_btn)).setOnClickListener(new RegisterClickListener(this));

        accountEdit = (EditText) findViewById(R.id.edit_account);
        pwdEdit = (EditText) findViewById(R.id.edit_pwd);
        loginButton = (Button) findViewById(R.id.login_btn);
        dropdownButton = (ImageButton) findViewById(R.id.dropdown_button);
        deletePwdButton = (ImageButton) findViewById(R.id.delete_pwd_button);
        deleteAccountButton = (ImageButton) findViewById(R.id.delete_account_button);
        showPwdButton = (Button) findViewById(R.id.is_show_password);

        accountList = accountStore.getAccounts();
        dropdownButton.setOnClickListener(this);
        // With at least one stored account, the screen prefills its name and, if a secret is kept,
        // a placeholder in the password field.
        if (accountList.size() > 0) {// only account exist
            dropdownButton.setOnClickListener(this);

            String account = (String) accountList.get(0);
            accountEdit.setText(account);

            savedPassword = accountStore.getPassword(account);
            if (savedPassword != null && !savedPassword.equalsIgnoreCase("")) {
                // Twelve asterisks stand in for the real secret, which never enters the field.
                // They also pass doLogin's six-character check, so an untouched field leads to the
                // saved-secret branch.
                pwdEdit.setText("************");
                focusFlag = true;
                showPwdButton.setVisibility(View.GONE);
                showPwdButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn);
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            AccountManager.getInstance().setLoginType(loginType);
        } else {//no account info
            // With no stored accounts, the dropdown is hidden and login starts disabled.
            dropdownButton.setVisibility(View.GONE);
            showPwdButton.setVisibility(View.VISIBLE);
            loginButton.setEnabled(false);
        }

        deleteAccountButton.setOnClickListener(new DeleteAccountClickListener(this));

        deletePwdButton.setOnClickListener(new DeletePwdClickListener(this));

        deleteButtonParams = (RelativeLayout.LayoutParams) deleteAccountButton.getLayoutParams();
        // Right margin defaults to 5 px. When the dropdown button is visible, the same params get
        // a 30 dp margin instead, which keeps the delete button clear of the dropdown button.
        deleteButtonParams.setMargins(0, 0, 5, 0);

        if (dropdownButton.getVisibility() != View.GONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deleteAccountButton.getLayoutParams();
            params.setMargins(0, 0, AppUtils.dip2px(this, 30f), 0);//30
            deleteAccountButton.setLayoutParams(params);
        }
        accountEdit.setCursorVisible(false);

        // Both start cleared whatever was prefilled. The delete-account button stays hidden until
        // other handlers show it.
        hasSavedAccount = false;
        deleteAccountButton.setVisibility(View.GONE);

        showPwdButton.setOnClickListener(new ShowPasswordClickListener(this));

        pwdEdit.addTextChangedListener(pwdWatcher);
        accountEdit.addTextChangedListener(accountWatcher);

        dropdownShown = false;

        accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));

        pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this));

        loginButton.setOnClickListener(new LoginClickListener(this));

        accountEdit.setOnTouchListener(new AccountTouchListener(this));

        AppUtils.hideSoftInput(this);


        // -1 means no room was given. onMsg uses that value to choose between the room
        // return and the plain finish. Callers put the room id as an int.
        roomId = getIntent().getIntExtra("roomId", -1);
        // Names a tab to reopen in MainActivity after a login that has no room to return to.
        fragmentName = getIntent().getStringExtra("Fragment");

        //如果当前低密度，则需要调整位置
        if (AppConfig.screenHeight <= 800) {
            int marginSide = AppUtils.dip2px(this, 11f);
            int marginTop = AppUtils.dip2px(this, 34f);
            int editMarginTop = marginTop + AppUtils.dip2px(this, 20f) + AppUtils.dip2px(this, 101f);
            ImageView loginTop = (ImageView) findViewById(R.id.login_top_bg);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(0, marginTop, 0, 0);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            loginTop.setLayoutParams(p);
            RelativeLayout loginEditLayout = (RelativeLayout) findViewById(R.id.login_edit_layout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginSide, editMarginTop, marginSide, 0);
            loginEditLayout.setLayoutParams(layoutParams);
        }

        // KeyboardLayout reports size changes, which KeyboardSizeListener uses to react to the
        // soft keyboard.
        rootLayout = (KeyboardLayout) findViewById(R.id.root_view);
        rootLayout.setOnSizeChangedListener(new KeyboardSizeListener(this));

        rootLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));

        rootLayout.setOnClickListener(new RootClickListener(this));

    }

    /**
     * A touch that no view consumed marks the dropdown as closed, so the dropdown button reopens
     * it on the next press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dropdownShown = false;
        return super.onTouchEvent(event);
    }

    /**
     * Creates the dialog on first use, so it can be shown before onCreate's own call or after
     * onDestroy cleared it.
     */
    final void showLoadingDialog() {
        ensureLoadingDialog();
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    /**
     * The dialog cannot be cancelled by the user. Only dismissLoadingDialog closes it, from onMsg
     * results or onDestroy.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.kk_logining));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes with a slide-out-to-the-right exit animation instead of the default transition.
        this.finish();
        this.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

    @SuppressLint("ResourceAsColor")
    public final void showDeleteAccountDialog(ArrayList accountList, int index) {
        CustomDialogBuilder customBuilder = new CustomDialogBuilder(this);

        customBuilder.buttonColorId = R.color.kk_custom_dialog_btn_stake_color;

        customBuilder.setMessage(R.string.delete_account_info);

        String delAccount = " " + getString(R.string.delete_account_chat_msg);

        customBuilder.showSubMessage = true;
        customBuilder.subMessage = delAccount;

        customBuilder.setPositiveButton(R.string.delete_account_btn, new DeleteConfirmListener(this, accountList, index, customBuilder));

        customBuilder.setNegativeButton(R.string.kk_cancel, null);
        customBuilder.create().show();
    }

    public final void doLogin() {
        // Each new attempt resets the retry counter to zero.
        retryCount = 0;

        String name = accountEdit.getText().toString();
        String password = pwdEdit.getText().toString();

        // Account needs at least 3 characters and password at least 6. If both fail, only the
        // account toast shows: for example "ab" with "12345" focuses the account field.
        boolean nameOk = name != null && name.length() >= 3;
        boolean passwdOk = password != null && password.length() >= 6;

        if (nameOk == false) {
            AppUtils.showToast(this, getString(R.string.account_length_min_tip, 3));
            accountEdit.requestFocus();
        } else if (passwdOk == false) {
            pwdEdit.requestFocus();
            AppUtils.showToast(this, getString(R.string.pwd_length_tip, 6));
        }
        boolean userInputOK = nameOk && passwdOk;
        if (!userInputOK) return;

        showLoadingDialog();

        AppUtils.hideKeyboard(this, pwdEdit);

        // Credential choice comes in order. With hasSavedAccount set, the typed fields are
        // encoded. Otherwise a non-empty saved secret is sent as is, and failing that the typed
        // fields are encoded. A null task is not queued.
        if (hasSavedAccount) {
            String nameText = accountEdit.getText().toString();
            String pwdText = pwdEdit.getText().toString();
            HttpTask data = HttpTaskManager.getInstance().newLoginTask(MeshowUtils.buildEncodedCredentials(nameText, pwdText));
            if (data != null) {
                loginHelper.enqueue(data);
            }

            return;
        }

        if (savedPassword != null && !savedPassword.equalsIgnoreCase("")) {
            // The saved secret is the encoded credentials stored by an earlier login.
            HttpTask data = HttpTaskManager.getInstance().newLoginTask(savedPassword);
            if (data != null) {
                loginHelper.enqueue(data);
            }

            return;
        }

        String nameText = accountEdit.getText().toString();
        String pwdText = pwdEdit.getText().toString();
        HttpTask data = HttpTaskManager.getInstance().newLoginTask(MeshowUtils.buildEncodedCredentials(nameText, pwdText));
        if (data != null) {
            loginHelper.enqueue(data);
        }
    }

    public final void onMsg(Message2 msg) {
        // Login result event, where code 0 means success.
        if (10001013 == msg.type) {
            int code = msg.code;
            if (0 == code) {
                AccountManager.getInstance().onLoginSuccess();
                // The event carries the credentials the login sent (content) and the login type
                // (arg). The typed name is stored first in the list with them, so the next start
                // prefills it and can log in with the saved secret.
                String accountInUse = accountEdit.getText().toString();
                String account = msg.content;
                int id = msg.arg;
                if (accountInUse != null && account != null && !accountInUse.equalsIgnoreCase(account)) {
                    accountStore.saveAccount(accountInUse, account, id, AccountStore.SAVE_WITH_PASSWORD);
                }

                dismissLoadingDialog();

                // The login result may carry another object (loginEx posts a LoginInfo); only a
                // LevelInfo leads to the level dialog.
                LevelInfo info = msg.data instanceof LevelInfo ? (LevelInfo) msg.data : null;
                // Both level and experience must be positive. For example level 3 with exp 0 skips
                // the level-up dialog.
                boolean bAwardLevel = info != null && info.level > 0 && info.exp > 0;
                if (roomId==-1){
                    if (bAwardLevel) {
                        LevelUpDialog LevelUpDialog = new LevelUpDialog(this, info.level, info.exp);
                        LevelUpDialog.listener = new LoginSuccessListener(this);
                        LevelUpDialog.show();
                    } else {
                        // Without a fragment name the screen just finishes. With one, MainActivity
                        // is brought back with CLEAR_TOP and told which tab to show.
                        if (!TextUtils.isEmpty(fragmentName)){
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("Fragment",fragmentName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        finish();
                    }
                }else{
                    if (bAwardLevel) {
                        LevelUpDialog LevelUpDialog = new LevelUpDialog(this, info.level, info.exp);
                        LevelUpDialog.listener = new RoomLoginListener(this);
                        LevelUpDialog.show();
                    } else {
                        // The return target is named by the "backClass" extra and used as the
                        // intent action. REORDER_TO_FRONT brings an existing instance forward
                        // instead of stacking a new one.
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setAction(getIntent().getStringExtra("backClass"));
                        intent.putExtra("roomId", (int) roomId);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // For this code the toast text follows loginType: -3 and -4 get their own
                // messages, and any other value gets the generic account message.
                if (code == 1070103) {
                    dismissLoadingDialog();
                    if (loginType == -3) {
                        AppUtils.showToast(this, getString(R.string.kk_id_pwd_wrong));
                    } else if (loginType == -4) {
                        AppUtils.showToast(this, getString(R.string.kk_phone_pwd_wrong));
                    } else
                        AppUtils.showToast(this, getString(R.string.kk_account_pwd_wrong));
                } else {
                    dismissLoadingDialog();
                    // Any other failure shows a dialog with the message ApiHelper maps from the
                    // code, plus retry and cancel buttons.
                    int stringId = ApiHelper.getErrorMessageRes(code);
                    CustomDialogBuilder cb = new CustomDialogBuilder(this);
                    cb.setTitle(R.string.app_name);
                    cb.message = getString(stringId);
                    cb.setPositiveButton(R.string.kk_retry, new RetryClickListener(this));
                    cb.setNegativeButton(R.string.kk_cancel, new CancelClickListener(this));
                    cb.create().show();
                }
            }
        } else if (msg.type == 10090) {
            showLoadingDialog();
        } else if (msg.type == 10001006) {
            dismissLoadingDialog();
            int code = msg.code;
        }
    }

    /**
     * Handles the dropdown button only, since this screen registers itself as its click listener.
     */
    public void onClick(View v) {
        if (accountList == null || accountList.size() < 0) {
            return;
        }

        // Rebuilt from accountList whenever the popup was discarded, so each opening reflects the
        // current list. The width copies the account field's width at that moment.
        if(dropdownWindow == null) {
            List data = accountList;

            dropdownItems = new ArrayList();
            for (int i = 0; i < data.size(); i++) {
                HashMap map = new HashMap();
                map.put("name", data.get(i));
                map.put("drawable", R.drawable.kk_kecked_dialog_close_normal);
                dropdownItems.add(map);
            }
            dropdownAdapter = new AccountDropdownAdapter(this, this, dropdownItems, R.layout.kk_user_login_dropdown, new String[]{"name", "drawable"},
                    new int[]{R.id.textview, R.id.delete});

            dropdownList = new ListView(this);
            dropdownList.setAdapter(dropdownAdapter);
            dropdownList.setDivider(getResources().getDrawable(R.drawable.kk_box_line));

            // Passing true makes the popup focusable. With outside touches enabled it closes on a
            // tap elsewhere, and dismissListener then runs.
            dropdownWindow = new PopupWindow(dropdownList, accountEdit.getWidth(), LayoutParams.WRAP_CONTENT, true);
            dropdownWindow.setOutsideTouchable(true);
            dropdownWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.kk_box_bg));
            dropdownWindow.setOnDismissListener(dismissListener);
            dropdownShown = false;
        }

        if(dropdownShown==false) {
            dropdownShown = true;

            dropdownWindow.showAsDropDown(accountEdit);
            deleteAccountButton.setVisibility(View.GONE);
            accountEdit.setCursorVisible(false);
            dropdownButton.setImageResource(R.drawable.kk_active_arrow_up);
        }else{
            dropdownShown = false;

            // Closing drops the window so the next opening rebuilds it.
            dropdownWindow.dismiss();
            dropdownWindow = null;
            dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onMsg from running against the views nulled below.
        EventBus.getInstance().unregister(sessionKey);
        sessionKey = null;
        accountEdit = null;
        pwdEdit = null;
        dismissLoadingDialog();
        loadingDialog = null;

        if (dropdownWindow != null) {
            dropdownWindow.dismiss();
            dropdownWindow = null;
        }

        // Clears the kept secret and flushes any login tasks still queued.
        savedPassword = "";
        autoFillEnabled = true;
        loginHelper.flush();
    }

    public final void joinRoom(long roomId) {
        // Delegates room entry to AccountManager.
        AccountManager.getInstance().joinRoom(roomId);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent(Analytics.LOGIN_PAGE, Analytics.PAGE_RESUME);
    }

    /**
     * Static accessor that lets code holding a UserLogin reach its private handler.
     */
    public static Handler getHandler(UserLogin userLogin) {
        return userLogin.handler;
    }
}
