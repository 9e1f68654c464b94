/*
 * Lets a newly registered user settle a nick name, sex and avatar, then sends them back to the
 * activity named in the intent. onCreate fills the form from AccountManager and intent extras and
 * registers with EventBus, and onDestroy unregisters with the session id it got. The complete
 * button and Back both run validateNickName and then submitNickName, which either returns at once
 * when nothing changed or sends a modify request. Replies come back through onMsg by message type,
 * and the modify reply is what leads back to the caller. The sex field is set by selectWoman and
 * selectMan and read again at submit time.
 */
package com.galmeto.meshow.account;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AccountManager;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.model.VipInfo;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Screen shown after registration where the user confirms a nick name, sex and avatar before going
 * back to the caller; server replies arrive through onMsg.
 */
public class RegisterSuccess extends Activity implements MessageListener
{
    static final String TAG = RegisterSuccess.class.getSimpleName();
    private ProgressDialog loadingDialog;
    ArrayList recommendRooms;
    private String defaultNickName;
    /**
     * Holds 0 for woman and 1 for man, as set by selectWoman and selectMan; it is sent with the
     * modify request.
     */
    private int sex;
    private TextView userIdText;
    private ImageView manChoice;
    private ImageView womanChoice;
    private GridView contentGrid;
    private AvatarAdapter avatarAdapter;
    EditText nickNameEdit;
    /**
     * Key returned by EventBus.register in onCreate and needed to unregister in onDestroy.
     */
    private String sessionId;
    private Pattern sensitivePattern;
    private LoadingDialog loadingWidget;
    Dialog awardDialog;
    private RelativeLayout registerView;
    private TextView titleText;
    private TextView divText;
    private TextView awardText;
    private TextView giftText;
    private Button nextButton;
    private Button cancelButton;
    Button loginButton;
    private String phoneNum;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.kk_user_register_success );

        // Registration comes first so that replies routed to onMsg are received once the screen
        // exists.
        sessionId = EventBus.getInstance().register( this );
        recommendRooms = new ArrayList();
        // The passed list is copied into recommendRooms and then cleared, so later changes to it
        // do not reach this screen.
        ArrayList rooms = (ArrayList) getIntent().getSerializableExtra( "rooms" );
        if( rooms != null && rooms.size() > 0 ){
            recommendRooms.addAll( rooms );
            rooms.clear();
        }else{
            // INVISIBLE keeps the room area's space in the layout, unlike the GONE used below when
            // roomLayout is 1.
            findViewById( R.id.room_layout ).setVisibility( View.INVISIBLE );
        }
        phoneNum = getIntent().getStringExtra("phoneNum");
        // A quick registration does not know the phone its SMS came from: the account is the new
        // user id.
        if( TextUtils.isEmpty( phoneNum ) ){
            phoneNum = String.valueOf( AccountManager.getInstance().getUserId() );
        }

        Activity context = this;
        TextView titleText = (TextView) findViewById( R.id.kk_title_text );
        titleText.setText( R.string.register_success_title );
        ImageView backBt = (ImageView) context.findViewById( R.id.left_bt );
        backBt.setOnClickListener( new BackClickListener( this ) );

        loginButton = (Button) findViewById( R.id.login );
        userIdText = (TextView) findViewById( R.id.user_id );
        manChoice = (ImageView) findViewById( R.id.man_choice );
        womanChoice = (ImageView) findViewById( R.id.woman_choice );
        nickNameEdit = (EditText) findViewById( R.id.username_edit );
        buildSensitivePattern();

        // load the default nick name.
        defaultNickName = AccountManager.getInstance().getNickName();
        if( TextUtils.isEmpty( defaultNickName ) ){
            // With no default nick name the login button starts disabled; it is enabled and the
            // cursor moved to the end only when a name is prefilled.
            loginButton.setEnabled( false );
        }else{
            nickNameEdit.setText( defaultNickName );
            loginButton.setEnabled( true );
            nickNameEdit.setSelection( nickNameEdit.getText().length() );
            findViewById( R.id.username_clear ).setVisibility( View.VISIBLE );
        }

        contentGrid = (GridView) findViewById( R.id.content );
        avatarAdapter = new AvatarAdapter( this );
        contentGrid.setAdapter( avatarAdapter );

        manChoice.setOnClickListener( new ManChoiceListener( this ) );
        womanChoice.setOnClickListener( new WomanChoiceListener( this ) );

        nickNameEdit.addTextChangedListener( new NickNameWatcher( this ) );

        userIdText.setText( AccountManager.getInstance().getUserId() + "" );

        sex = AccountManager.getInstance().getSex();
        // Any account sex other than 0 is shown as man, so the sex field becomes 1 for every value
        // except 0.
        if( sex == 0 ){
            selectWoman();
        }else{
            selectMan();
        }

        int fromType = getIntent().getIntExtra( "roomLayout", 0 );
        LinearLayout roomlayout = (LinearLayout) context.findViewById( R.id.room_layout );
        if( fromType == 1 ){
            roomlayout.setVisibility( View.GONE );
        }
        AppUtils.onActivityCreated( this );
        // The optional extra is JSON whose password field is decoded using phoneNum, so phoneNum
        // must be resolved first, as above. Any exception is printed and creation goes on without
        // storing a password.
        String uDpdString = getIntent().getStringExtra("RegisterSuccess.udpd");
        if(!TextUtils.isEmpty(uDpdString)){
            try {
                JSONObject jsonObject = AppUtils.parseJson(uDpdString);
                if (jsonObject != null && jsonObject.has("password")) {
                    String password = jsonObject.getString("password");
                    password = AppUtils.decodePassword(phoneNum, password);
                    AccountManager.getInstance().setPassword(password);
                    // The store keeps the encoded credentials a login sends, as UserLogin saves them.
                    AccountStore.getInstance(this).saveAccount(phoneNum,MeshowUtils.buildEncodedCredentials(phoneNum, password),-4,2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void buildSensitivePattern()
    {
        // Builds one alternation group from the comma list: each word is appended with a trailing
        // bar, then the last bar becomes the closing parenthesis. For the list "x,y" the builder
        // goes "(x|y|" to "(x|y)". The words are added without quoting and without a case flag, so
        // matching is case-sensitive.
        StringBuilder regex = new StringBuilder();
        regex.append( "(" );
        for( String str : "ExampleLive,官方,运营,代理,客服,示例台,小米,巡管,管理,sampletv,sampletv1,sampletv2,sampletv3,sampletv4,sampletv5,sampletv6,sampletv7,sampletv8,sampletv9,examplelive"
            .split( "," ) ){
            regex.append( str + "|" );
        }
        regex.replace( regex.length() - 1, regex.length(), ")" );
        sensitivePattern = Pattern.compile( regex.toString() );
    }

    public void clearNameEdit( View view )
    {
        // Clearing the text triggers the NickNameWatcher registered in onCreate.
        nickNameEdit.setText( "" );
    }

    /**
     * validate the nick name and submit the user info.
     */
    public void onCompleteClick( View view )
    {
        if( validateNickName() ){
            submitNickName();
        }
    }

    @Override
    protected void onResume()
    {
        AppUtils.onActivityResumed( this );
        super.onResume();
    }

    private void submitNickName()
    {
        // check the avatar and nick name.
        if( !TextUtils.isEmpty( defaultNickName ) && defaultNickName.equals( nickNameEdit.getText().toString() ) && sex == AccountManager.getInstance().getSex()
            && TextUtils.isEmpty( avatarAdapter.getSelectedAvatar() ) ){
            // finish and return back to caller.
            returnToCaller();
            return;
        }

        // Dismissed in onMsg when the modify reply (10001008) or the award reply arrives.
        loadingWidget = AppUtils.showLoadingDialog( RegisterSuccess.this, null,
            getString( R.string.kk_quick_register_update_userinfo ), false, false );

        // The reply arrives in onMsg as type 10001008; the selected avatar may be empty when only
        // the name or sex changed.
        HttpTaskManager.getInstance().newModifyUserInfoTask( avatarAdapter.getSelectedAvatar(), sex,
            nickNameEdit.getText().toString() );
    }

    final void returnToCaller()
    {
        // return back to caller.
        String backClass = getIntent().getStringExtra( "backClass" );
        getIntent().getStringExtra( "Fragment" );
        if( null != backClass ){
            Intent intent = new Intent();
            intent.setAction( backClass );
            // REORDER_TO_FRONT brings an existing instance of the caller forward instead of
            // stacking a new one.
            intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
            // The room id arrives as a long and is passed on as an int, with -1 when the extra is
            // absent.
            intent.putExtra( "roomId", (int) getIntent().getLongExtra( "roomId", -1 ) );
            intent.putExtra("register_get_task_list", 2);
            startActivity( intent );
        }
        // Runs in both branches, so this screen always closes here.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // validate and submit nick name before exit.
        if( validateNickName() ){
            submitNickName();
        }
    }

    private boolean validateNickName()
    {
        // Checks run in a fixed order and stop at the first failure, focusing the edit box and
        // showing one toast.
        String nickName = nickNameEdit.getText().toString();
        if( TextUtils.isEmpty( nickName ) ){
            nickNameEdit.requestFocus();
            AppUtils.showToast( RegisterSuccess.this, R.string.kk_name_cant_null );
            return false;
        }

        // Length is measured after trimming: "  ab " trims to "ab", length 2, and is rejected,
        // while the untrimmed text is what gets checked and sent.
        if( nickName.trim().length() < 3 ){
            nickNameEdit.requestFocus();
            AppUtils.showToast( RegisterSuccess.this, getString( R.string.kk_nick_name_length_min_tip, 3 ) );
            return false;
        }

        // The word filter dictionary is loaded from the app assets on the first validation only;
        // an IOException is printed and checking continues.
        if( !WordFilterUtil.isInited() ){
            try {
                WordFilterUtil.init( getAssets().open( "kktv/words.dict" ) );
            } catch( IOException e ) {
                e.printStackTrace();
            }
        }
        String badWords = WordFilterUtil.filterText( nickName, '*' ).getBadWords();
        // Fails if any listed word appears anywhere in the name or the dictionary filter reports
        // bad words.
        if( sensitivePattern.matcher( nickName ).find() || badWords != null && badWords.length() > 0 ){
            nickNameEdit.requestFocus();
            AppUtils.showToast( RegisterSuccess.this, getString( R.string.kk_user_register_account_has_sensitive_sre ) );
            return false;
        }

        // The series-number check is skipped when the name is still the unchanged default.
        if( ! nickName.equals( defaultNickName ) && AppUtils.isSeriesNumber( nickName ) ){
            nickNameEdit.requestFocus();
            AppUtils.showToast( RegisterSuccess.this, getString( R.string.kk_name_series_number ) );
            return false;
        }

        return true;
    }

    protected final void selectWoman()
    {
        womanChoice.setImageResource( R.drawable.kk_enroll_sex_woman_pressed );
        manChoice.setImageResource( R.drawable.kk_enroll_sex_man_normal );
        sex = 0;
    }

    protected final void selectMan()
    {
        manChoice.setImageResource( R.drawable.kk_enroll_sex_man_pressed );
        womanChoice.setImageResource( R.drawable.kk_enroll_sex_woman_normal );
        sex = 1;
    }

    @Override
    protected void onDestroy()
    {
        // The fields are nulled after unregistering, so a message delivered later finds
        // avatarAdapter null and onMsg's null check stops it.
        super.onDestroy();
        // Stops session messages before the fields below are nulled, since onMsg uses
        // avatarAdapter.
        EventBus.getInstance().unregister( sessionId );
        sessionId = null;

        loadingDialog = null;

        if( recommendRooms != null ){
            recommendRooms.clear();
        }
        recommendRooms = null;
        defaultNickName = null;
        userIdText = null;
        manChoice = null;
        womanChoice = null;

        if( contentGrid != null ){
            // The grid lets go of the adapter before release so it does not draw from a released
            // adapter.
            contentGrid.setAdapter( null );
        }
        contentGrid = null;
        if( avatarAdapter != null ){
            avatarAdapter.release();
        }
        avatarAdapter = null;
    }

    @Override
    public void onMsg( Message2 message )
    {
        switch( message.type )
        {
            // local avatar list loaded
            case 202:
                // A non-zero result code leaves the grid as it is.
                if( message.rc != 0 ){
                    break;
                }

                if( avatarAdapter != null ){
                    avatarAdapter.notifyDataSetChanged();
                }

                break;
            // user info modified
            case 10001008:
                dismissLoading();
                // On success the screen returns to the caller; on failure it stays open so the
                // user can edit and submit again.
                if( message.rc == 0 ){
                    returnToCaller();
                    break;
                }
                AppUtils.showToast( RegisterSuccess.this, ApiHelper.getErrorMessageRes( message.rc ) );
                break;
            // register award returned
            case 40000007:
                dismissLoading();
                // The dialog is shown only on success with VipInfo data; success without data just
                // dismisses the loading box.
                if( message.rc == 0 ){
                    if( message.data != null ){
                        VipInfo vipInfo = (VipInfo) message.data;
                        // The dialog reuses the kk_family_window layout, showing the register
                        // section and hiding the divider and cancel button, so the award button is
                        // its only way out besides Back.
                        awardDialog = new Dialog( this, R.style.Theme_KKDialog );
                        awardDialog.setCanceledOnTouchOutside(false);
                        View dialogView = LayoutInflater.from( this ).inflate(
                            R.layout.kk_family_window, null );
                        registerView = (RelativeLayout) dialogView.findViewById( R.id.register_view );
                        titleText = (TextView) dialogView.findViewById( R.id.title );
                        divText = (TextView) dialogView.findViewById( R.id.div );
                        awardText = (TextView) dialogView.findViewById( R.id.text );
                        giftText = (TextView) dialogView.findViewById( R.id.register_gift1_text );
                        nextButton = (Button) dialogView.findViewById( R.id.next_btn );
                        cancelButton = (Button) dialogView.findViewById( R.id.cancel_btn );
                        registerView.setVisibility( View.VISIBLE );
                        divText.setVisibility( View.GONE );
                        titleText.setText( R.string.kk_register_award );
                        awardText.setText( R.string.kk_register_getawardtext );
                        nextButton.setText( R.string.kk_register_getaward );
                        cancelButton.setVisibility( View.GONE );
                        nextButton.setOnClickListener( new AwardClickListener( this ) );
                        giftText.setText( getString( R.string.kk_register_vip, vipInfo.vipName ) );
                        awardDialog.setContentView( dialogView );
                        awardDialog.show();
                    }
                }else{
                    AppUtils.showToast( RegisterSuccess.this, getString( ApiHelper.getErrorMessageRes( message.rc ) ) );
                    // This error code also returns to the caller after its toast; other errors
                    // leave the user on this screen.
                    if( message.rc == 40070102 ){
                        returnToCaller();
                    }
                }
                break;
        }

    }

    /**
     * dismiss the loading dialog.
     */
    private void dismissLoading()
    {
        try{
            // Clearing the reference means a second reply finds nothing to dismiss; any exception
            // from dismiss is printed rather than thrown.
            if( loadingWidget != null ){
                loadingWidget.dismiss();
                loadingWidget = null;
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * show the avatar at the given url, downloading it to the cache first if needed.
     */
    static void loadAvatar( RegisterSuccess activity, ImageView view, String url )
    {
        // A null or empty url shows the default avatar and starts no download.
        if( url == null || "".equals( url ) ){
            view.setImageResource( R.drawable.kk_default_avatar_big_women );
            return;
        }
        boolean downloading = DownloadManager.getInstance().hasTask( url );
        // Only http urls with no download already running use the cache; any other url, or one
        // still downloading, shows the default avatar.
        if( url.startsWith( "http://" ) && !downloading ){
            // The cache file is named by the url's hashCode under IMAGE_CACHE_PATH, for example a
            // hash of -123 gives the path IMAGE_CACHE_PATH + "-123".
            File file = new File( AppConfig.IMAGE_CACHE_PATH + url.hashCode() );
            if( !file.exists() ){
                // The first call for a url starts the download and shows the default avatar; the
                // cached image is used only on a call made after the file exists.
                DownloadTask task = new DownloadTask( url, file.getAbsolutePath() );
                DownloadManager.getInstance().startDownload( task );
                view.setImageResource( R.drawable.kk_default_avatar_big_women );
                return;
            }
            Bitmap bitmap = null;
            try{
                bitmap = BitmapFactory.decodeFile( file.getAbsolutePath() );
            }catch( Exception e ){
                e.printStackTrace();
            }
            // If decoding fails or returns null, the view keeps whatever image it already had.
            if( bitmap != null ){
                view.setImageBitmap( bitmap );
            }
        }else{
            view.setImageResource( R.drawable.kk_default_avatar_big_women );
        }
    }
}
