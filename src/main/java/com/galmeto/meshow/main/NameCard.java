/*
 * Shows one user's profile card. The card is loaded on a background thread, and when the 10005001
 * message arrives through onMsg the header, level bars, photo strip, latest dynamic, live status
 * and follow toolbar are filled in. Uploads, photo deletes, follows, props and lucky-id requests
 * are started here or by the listener classes, and their results return as Message2 objects from
 * the shared EventBus. The activity registers with that bus in onCreate and unregisters in
 * onDestroy. While activityPaused is set, onMsg drops most of these results. onNewIntent reuses
 * the same instance for another "userid", and on the user's own card photos can be added from the
 * camera or the gallery.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.dynamic.DynamicCallback;
import com.galmeto.meshow.dynamic.UserDynamicNew;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.transfer.UploadManager2;
import com.galmeto.meshow.transfer.UploadTask;
import com.galmeto.meshow.imageviewer.PhotoViewer;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.meshow.main.mynamecard.PhotoScroller;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.data.SelectableItem;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.poplayout.PopupManager;
import com.galmeto.meshow.room.poplayout.ReportPopup;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageCacheParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements MessageListener so that the EventBus registration made in onCreate delivers every
 * Message2 to onMsg. The switch there on msg.type is the single place where asynchronous results
 * change this screen.
 */
public class NameCard extends Activity implements MessageListener {

    final String logTag = NameCard.class.getSimpleName();
    
    /** result of MyNameCardEdit, 16 reloads the user info on resume */
    private int resultCode = 16;

    /** flag for listener unregister */
    private String          listenerId;
    
    /** account info */
    private TextView nameText, cityText, idText;

    private ImageView avatar;
    
    private ProgressBar actorProgress, richProgress, carProgressBar;

    private TextView actorText, richText;

    private ImageView actorImageStart, actorImageEnd, richImageStart, richImageEnd;

    private ProgressDialog loadingDialog;

    /**
     * MessageHandler bound to this activity in onCreate. After a successful photo upload, the 204
     * handler sends it empty message 1 with a 400 ms delay.
     */
    Handler                 handler;

    /**
     * Public UiHandler holding this activity. The lint check is suppressed on the field instead of
     * making the handler static.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new UiHandler(this);

    /**
     * Progress dialog that case 10094 replaces with a non-cancelable one. The follow, unfollow and
     * 10005002 results dismiss it, and onDestroy dismisses it if it is still showing.
     */
    ProgressDialog registerDialog;

    /**
     * Built anew by each uploadPhoto call and passed as the UploadTask's tag. The 204 result or
     * onDestroy dismisses it.
     */
    ProgressDialog uploadDialog;
    
    /**
     * Loads the dynamic's subtitle picture into messagePhoto, sized for 80 x 62 dp and backed by
     * the cache built from mImageRequest. onDestroy releases its cache.
     */
    private BitmapLoader photoLoader;

    /**
     * Id of the user whose card is shown, read from the "userid" extra. A value of -1 means the
     * extra was missing, and onCreate or onNewIntent then stops with an alert.
     */
    int userId;

    /**
     * When false, the next 10005001 result makes carProgressBar visible; that result then clears
     * the flag. onResume sets it for the own card, and 10005019 sets it after hiding the bar.
     */
    private boolean refreshing = false;

    /**
     * Queue for the HttpTask objects this card creates (edit-name, delete-photo, close-room).
     * onDestroy calls flush on it.
     */
    TaskBuffer eventBus = new TaskBuffer();

    /**
     * Set in onPause and onStop and cleared in onResume and onNewIntent. onMsg drops most
     * messages while it is set.
     */
    boolean activityPaused;

    /**
     * Null until the first successful 10005001 message, which stores a new UserProfile built from
     * msg.data. onNewIntent and onDestroy clear it and set it to null. openChatRoom, viewPhoto and
     * the upload branch read it without a null check, so they need a loaded profile.
     */
    UserProfile userInfo;

    PhotoScroller photoScroller;
    
    View photoView;

    private PropsAdapter propsAdapter;

    /**
     * True when userId equals the actor id in UserSettings. It controls the dynamic button,
     * whether an empty photo strip is still shown, the reload in onResume, and the handling of
     * 10005002, 10005046 and 10005052.
     */
    boolean isSelf = false;

    /**
     * Target file handed to the camera by doTakePhoto. The 3023 result reads it back, so it must
     * be set before that result arrives.
     */
    File cameraFile;

    /**
     * Copied from getLiveTime on each profile load. 0 means the not-live layout, 1 the single play
     * icon, and any other value the multiple-play icon or the none-live text.
     */
    private int liveState;
    /**
     * Millisecond timestamps from getBalance and getCoins, compared with System.currentTimeMillis
     * to pick the "next live", "last live" or "none" text. onNewIntent resets both to 0.
     */
    private long nextPlayTime, lastPlayTime;

    private ImageView playIcon;
    
    private ScrollView scrollRoot;

    private TextView roomPlayStart;

    private int grayColor = Color.parseColor("#898888");

    private TextView followsCount, fansCount;

    private int goldColor = Color.parseColor("#e67200");

    private View liveRoomLayout;

    private View photoLayout;

    /**
     * Decides what a picked or captured picture is for: 1 opens UserDynamicNew with its path, 2
     * uploads it as a profile photo, and any other value ignores it.
     */
    int pickAction = 0;
    
    /**
     * Hosts the ReportPopup over the root scroll view. showReportPopup attaches a new ReportPopup
     * only when one is not already shown.
     */
    PopupManager popupLayer;

    /**
     * Small dropdown, 78.5 x 75.5 dp, holding the report item. It is created in onCreate, so it is
     * null if onCreate returned early.
     */
    private PopupWindow reportPopup;
    
    private View toolbar;
    
    private View operationButton;
    
    private TextView attentionText;
    
    private TextView moreText;
    
    private View reportItemView;
    
    private TextView sexIcon, familyMedalIcon;

    private TextView dynamicContent;

    private TextView mediaLength;

    private ImageView mediaIcon;
    
    private ImageView imagePlay;

    private ImageView messagePhoto;

    private TextView dynamicDate;

    /**
     * Cache settings named "picture", whose memory size comes from ApiHelper. They are passed to
     * ImageCacheFactory for photoLoader.
     */
    private ImageCacheParams mImageRequest;

    private View dynamicView;

    private TextView dynamicComment;

    private TextView dynamicReward;
    
    /**
     * Created after dynamicLoader in onCreate, passed to the LevelBadgeHelper built during profile
     * binding, and released in onDestroy.
     */
    private DynamicCallback dynamicHelper;

    /**
     * Binds the dynamic's tag text into dynamicContent. The boolean result of bindContent decides
     * whether the level-update picture replaces messagePhoto.
     */
    private com.galmeto.meshow.dynamic.LevelBadgeHelper dynamicLoader;

    /**
     * DCIM/Camera folder on external storage. onCreate creates it so that doTakePhoto can name a
     * file inside it.
     */
    File    cameraDir;

    /**
     * Takes over AppConfig.resumeFromCard at creation, clearing the global, and onDestroy sets the
     * global back to true. The flag therefore lasts for the life of this card and is restored when
     * it ends.
     */
    private boolean resumeFlag = false;

    /**
     * From the "istask" extra. The first successful follow enqueues close-room task 10000003 and
     * then clears this, so the task is sent only once.
     */
    private boolean fromTask;

    /**
     * If the popup is showing it is dismissed; otherwise, when show is true, it drops below the
     * more button. The x offset centres the 78.5 dp popup on the anchor. Example: an anchor 100 px
     * wide at density 2 gives (100 - 157) / 2 = -28.5, cast to -28 px, and the y offset is 11.5 *
     * 2 = 23 px.
     */
    final void toggleReportMenu(boolean show) {
        if (reportPopup != null) {
            if (reportPopup.isShowing()) {
                reportPopup.dismiss();
                if (moreText != null)
                    return;
            } else if (show) {
                View anchorView = findViewById(R.id.namecard_toolbar_more);
                reportItemView.getWidth();
                reportPopup.showAsDropDown(anchorView, (int) ((anchorView.getWidth() - 78.5 * AppConfig.density) / 2), (int) (11.5 * AppConfig.density));
            }
        }
    }
    
    
    /**
     * While the report popup is showing, a press only closes it. The method returns false without
     * calling super, so that touch never reaches the views underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (reportPopup != null && reportPopup.isShowing()) {
            if(ev.getAction() == KeyEvent.ACTION_DOWN) {
                    toggleReportMenu(false);
                    return false;
            } 
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Back first closes an open report popup and consumes the key. Only a second back press
     * reaches onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (reportPopup != null && reportPopup.isShowing()) {
                toggleReportMenu(false);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes directly, without calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Scrolls the page to the top once the window is attached, so a reused or recreated card
     * starts at its header.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollRoot != null)
            scrollRoot.smoothScrollTo(0, 0);
    }

    /**
     * With a positive rank, the id line shows the rank, and its icon and colour are chosen by
     * getFollowCount: 1 gives the perrty icon in gold, 2 gives the zun icon in red, and anything
     * else gives no icon in gray. Example: rank 8888, follow count 2 and fans count 0 show the
     * disabled zun icon with red " 8888". Without a rank, the line shows the id prefix plus the
     * user id in gray.
     */
    private void updateUserLevel() {
        int rank = userInfo.getRank();
        if (rank > 0) {
            Drawable drawableLeft = null;
            int color = this.goldColor;
            switch (userInfo.getFollowCount()) {
            case 1:
                drawableLeft = getResources().getDrawable(R.drawable.kk_icon_perrty);
                break;
            case 2:
                if (userInfo.getFansCount() == 1)
                    drawableLeft = getResources().getDrawable(R.drawable.kk_icon_zun);
                else
                    drawableLeft = getResources().getDrawable(R.drawable.kk_icon_zun_disabled);
                color = Color.RED;
                break;
            default:
                color = grayColor;
                break;
            }
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first.
            if (drawableLeft != null)
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            idText.setCompoundDrawables(drawableLeft, null, null, null);
            idText.setTextColor(color);
            idText.setText(" " + rank);
            return;
        }
        idText.setCompoundDrawables(null, null, null, null);
        idText.setText(getString(R.string.kk_id_) + userInfo.getUserId());
        idText.setTextColor(grayColor);
    }

    /**
     * Returns how far value lies between start and end, as a 0-100 figure for the progress bars.
     * Example: start 1000, end 21000 and value 6000 give step 200, and 5000 / 200 = 25. If the
     * range is under 100, step is 0 and exact arithmetic is used: start 0, end 50 and value 10
     * give 10 * 100 / 50 = 20. An end that is not above start gives 100.
     */
    private static int levelRatio(long value, long start, long end) {
        long step = (end - start) / 100;
        if (step != 0)
            return (int) ((value - start) / step);
        return end > start ? (int) ((value - start) * 100 / (end - start)) : 100;
    }

    /**
     * Runs LoadUserRunnable on a new thread so the request stays off the UI thread. Callers show
     * loadingDialog first, and the 10005001 branch of onMsg dismisses it.
     */
    private void loadUserInfo() {
        Thread t;
        t = new Thread( new LoadUserRunnable(this));
        t.start();
    }
    
    /**
     * Takes a View argument so it can serve as a click handler for the edit entry.
     */
    public void goNameCardEdit(View view) {
        openNameCardEdit();
    }
    
    /**
     * Request code 16. The editor's result codes 15 and 16 are recorded in onActivityResult and
     * read by onResume.
     */
    final void openNameCardEdit() {
        Intent intent = new Intent(this, MyNameCardEdit.class);
        startActivityForResult(intent, 16);
    }

    /**
     * Switches on the result code first. RESULT_OK is then split by request code: 3021 is the
     * gallery pick and 3023 the camera capture. Results 15 and 16 only store this.resultCode,
     * which the next onResume reads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case 3021:
                {
                    // Both picture paths stop with a toast when there is no network, because each
                    // ends in an upload or a new dynamic.
                    if (0 == MeshowUtils.getNetworkType(this)) {
                        MeshowUtils.showShortToastRes(this, R.string.kk_error_no_network);
                        break;
                    }
                    if (imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
                        MeshowUtils.showShortToastRes(this, R.string.kk_error_file_not_found);
                        break;
                    }
                    // Turns the returned content Uri into a file path. A null path gives the
                    // file-not-found toast instead of an upload.
                    String filepath = MeshowUtils.getPathFromUri(this, imageReturnedIntent.getData());
                    if (null != filepath) {
                        if (pickAction == 1) {
                            Intent intent = new Intent(this, UserDynamicNew.class);
                            intent.putExtra("imgpath", filepath);
                            startActivity(intent);
                        } else if (pickAction == 2) {
                            uploadPhoto(new File(filepath), 2);
                        }
                    } else {
                        MeshowUtils.showShortToastRes(this, R.string.kk_error_file_not_found);
                    }
                    break;
                }
            case 3023:
                {
                    if (0 == MeshowUtils.getNetworkType(this)) {
                        MeshowUtils.showShortToastRes(this, R.string.kk_error_no_network);
                        break;
                    }
                    // The camera result carries no path here; the picture is expected in the
                    // cameraFile named by doTakePhoto.
                    if (pickAction == 1) {
                        Intent intent = new Intent(this, UserDynamicNew.class);
                        intent.putExtra("imgpath", cameraFile.getAbsolutePath());
                        startActivity(intent);
                    } else if (pickAction == 2) {
                        uploadPhoto(cameraFile, 2);
                    }
                    break;
                }
            }
            break;
        // 15 stops the reload on the next onResume. 16 allows it.
        case 15:
            this.resultCode = 15;
            break;
        case 16:
            // will reload user info
            this.resultCode = 16;
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Sends the file through UploadManager2 as upload type 2, the type the 204 handler adds to the
     * photo strip. The dialog is the task's tag, and cancelling it runs UploadCancelListener for
     * this upload. A missing or nonexistent file only shows a toast.
     */
    private void uploadPhoto(File data, int type) {
        if (data != null && data.exists()) {
            UploadTask upload = new UploadTask(data.getAbsolutePath(), 2);
            uploadDialog = new ProgressDialog(this);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setCancelable(true);
            uploadDialog.setMessage(getResources().getString(R.string.kk_uploading));
            uploadDialog.setOnCancelListener(new UploadCancelListener(this, upload));
            upload.context = this;
            upload.tag = uploadDialog;
            // The upload starts before the dialog is shown; its result comes back as message 204.
            UploadManager2.getInstance().upload(upload);
            uploadDialog.show();
        } else {
            MeshowUtils.showShortToastRes(this, R.string.kk_error_file_not_found);
        }
    }
    
    /**
     * Reuses this instance for another user. The live state, paused flag, scroll positions, play
     * times, photos and profile are reset before reloading, so no data from the previous card
     * remains. Like onCreate, it stops with an alert when the id is missing or there is no
     * network.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        liveState = 0;
        activityPaused = false;
        userId = intent.getIntExtra("userid", -1);
        if (userId == -1) {
            MeshowUtils.showAlertById(this, R.string.kk_no_this_user);
            return;
        }
        if (0 == MeshowUtils.getNetworkType(this)) {
            MeshowUtils.showAlertById(this, R.string.kk_error_no_network);
            return;
        }
        loadingDialog.setMessage(getString(R.string.kk_loading));
        loadingDialog.show();
        if (userId == UserSettings.getInstance().getActorId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        // The dynamic button is recomputed because the new user may or may not be the signed-in
        // actor.
        findViewById(R.id.dynamicbut).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        photoScroller.smoothScrollTo(0, 0);
        scrollRoot.smoothScrollTo(0, 0);
        nextPlayTime = 0;
        lastPlayTime = 0;
        // Clearing the photos and the profile first means handlers that test userInfo for null
        // ignore clicks until the new 10005001 result arrives.
        photoScroller.clearPhotos();
        if (userInfo != null)
            userInfo.clear();
        userInfo = null;
        loadUserInfo();
        updateToolbar();
    }
    
    /**
     * The own card shows the operation button and title and hides the toolbar. Other users' cards
     * show the follow and whisper toolbar and hide the title.
     */
    private void updateToolbar() { 
        if(userId == UserSettings.getInstance().getActorId()) {
            operationButton.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            findViewById(R.id.titile).setVisibility(View.VISIBLE);
            return;
        }
        operationButton.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        findViewById(R.id.titile).setVisibility(View.GONE);
    }

    /**
     * Order matters: app init, layout, flags, and the two early returns come before any view is
     * wired. Then listeners and loaders are set up, the activity registers for messages, and the
     * loading dialog is shown before loadUserInfo. An early return leaves the card with its layout
     * only, not registered for messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the app first when UserSettings is not initialized, because the code below
        // reads UserSettings.getInstance().
        if (!UserSettings.isInitialized()) {
            KKLive.init(this);
        }
        setContentView(R.layout.kk_namecard);
        // Moves the global flag into resumeFlag and clears it; onDestroy restores it.
        if (AppConfig.resumeFromCard) {
            resumeFlag = true;
            AppConfig.resumeFromCard = false;
        }
        this.userId = getIntent().getIntExtra("userid", -1);
        fromTask = getIntent().getBooleanExtra("istask", false);
        
        getIntent().getIntExtra("myLove", 0);
        getIntent().getBooleanExtra("isRoomIn", false);
        getIntent().getIntExtra("rankTimeIndex", 0);
        
        if (userId == -1) {
            MeshowUtils.showAlertById(this, R.string.kk_no_this_user);
            return;
        }
        if (0 == MeshowUtils.getNetworkType(this)) {
            MeshowUtils.showAlertById(this, R.string.kk_error_no_network);
            return;
        }
        if (userId == UserSettings.getInstance().getActorId()) {
            isSelf = true;
        }
        // Makes sure the camera folder exists before doTakePhoto builds a file in it.
        cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        cameraDir.mkdirs();
        handler = new MessageHandler(this);

        // The report dropdown is built once from its own layout, sized in dp through
        // AppConfig.density, and reused by toggleReportMenu.
        reportItemView = View.inflate(this, R.layout.kk_namecard_toolbar_reprot_item, null);
        reportPopup = new PopupWindow(reportItemView, (int)(78.5 * AppConfig.density),(int)(75.5 * AppConfig.density));
        operationButton = findViewById(R.id.opreation_bt);
        toolbar = findViewById(R.id.namecard_toolbar);
        findViewById(R.id.namecard_whisper);
        findViewById(R.id.namecard_toolbar_whisper).setOnClickListener(new WhisperClickListener(this));
        attentionText = (TextView) findViewById(R.id.namecard_attention);
        moreText = (TextView) findViewById(R.id.namecard_more);
        findViewById(R.id.namecard_toolbar_more).setOnClickListener(new MoreClickListener(this));
        reportItemView.findViewById(R.id.namecard_toolbar_report).setOnClickListener(new ReportClickListener(this));
        
        popupLayer = new PopupManager(findViewById(R.id.namecard_root_view));
        ImageView backButton = (ImageView) findViewById(R.id.left_bt);
        backButton.setOnClickListener(new BackClickListener(this));
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogCancelListener(this));
        dynamicComment = (TextView) findViewById(R.id.dynamic_comment);
        dynamicReward = (TextView) findViewById(R.id.dynamic_reward);
        mediaLength = (TextView) findViewById(R.id.media_length);
        View dynamicButton = findViewById(R.id.dynamicbut);
        dynamicButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        dynamicButton.setOnClickListener(new DynamicButtonClickListener(this));
        dynamicView = findViewById(R.id.dynamic_view);
        dynamicView.setOnClickListener(new DynamicClickListener(this));
        avatar = (ImageView) findViewById(R.id.avatar);
        actorText = (TextView) findViewById(R.id.actor_text);
        actorProgress = (ProgressBar) findViewById(R.id.actor_progress);
        richProgress = (ProgressBar) findViewById(R.id.rich_progress);
        carProgressBar = (ProgressBar) findViewById(R.id.car_progress_bar);
        photoLayout = findViewById(R.id.pthto_layout);
        propsView = findViewById(R.id.props_view);
        propsGrid = (GridView) findViewById(R.id.props_grid);
        propsGrid.setFocusable(false);
        // The props adapter is bound to this card's user id. The 10005019, 10005033, 10005046 and
        // 10005052 results fill or update it.
        propsAdapter = new PropsAdapter(this, userId);
        propsGrid.setAdapter(propsAdapter);
        richText = (TextView) findViewById(R.id.rich_text);

        sexIcon = (TextView) findViewById(R.id.sex_icon);
        familyMedalIcon = (TextView) findViewById(R.id.family_medal_icon);
        cityText = (TextView) findViewById(R.id.city);
        idText = (TextView) findViewById(R.id.id);
        nameText = (TextView) findViewById(R.id.name);
        actorImageStart = (ImageView) findViewById(R.id.actor_image_start);
        richImageStart = (ImageView) findViewById(R.id.rich_image_start);
        actorImageEnd = (ImageView) findViewById(R.id.actor_image_end);
        richImageEnd = (ImageView) findViewById(R.id.rich_image_end);

        photoView = findViewById(R.id.photo_view);
        photoView.setVisibility(View.GONE);
        liveRoomLayout = findViewById(R.id.live_room_layout);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        // The photo list sits inside photoView, which stays hidden until a profile with photos, or
        // the own card, is bound.
        photoScroller = (PhotoScroller) photoView.findViewById(R.id.photo_view).findViewById(R.id.photo_list);
        scrollRoot = (ScrollView) findViewById(R.id.namecard_root_view);
        roomPlayStart = (TextView) findViewById(R.id.room_play_start);
        fansCount = (TextView) findViewById(R.id.fans_count);
        followsCount = (TextView) findViewById(R.id.follows_count);
        messagePhoto = (ImageView) findViewById(R.id.messagephoto);
        mediaIcon = (ImageView) findViewById(R.id.media_icon);
        imagePlay = (ImageView) findViewById(R.id.image_play);
        dynamicDate = (TextView) findViewById(R.id.dynamic_date);
        dynamicContent = (TextView) findViewById(R.id.dynamic_content);
        
        // Memory size for the picture cache comes from ApiHelper and must be set before
        // ImageCacheFactory.create uses these params.
        mImageRequest  =  new ImageCacheParams("picture"); 
    	mImageRequest.memoryCacheSize =  ApiHelper.getMemoryCacheSize(this); 

        
        photoLoader = new BitmapLoader(this, (int) (80 * AppConfig.density), (int) (62 * AppConfig.density));
        photoLoader.setImageCache(ImageCacheFactory.create(this, mImageRequest));
        photoLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);
        
        // Built once here; the 10005001 handler calls its bindContent for every profile it binds.
        dynamicLoader = new com.galmeto.meshow.dynamic.LevelBadgeHelper(this, dynamicHelper, 30f, userInfo);
        
        updateToolbar();
        
        dynamicHelper = new DynamicCallback(this);
        // The returned id is kept so that onDestroy can unregister exactly this listener.
        listenerId = EventBus.getInstance().register(this);

        registerDialog = new ProgressDialog(this);
        registerDialog.setCanceledOnTouchOutside(false);
        // The loading dialog stays up until the first 10005001 result, or until the user cancels
        // it through DialogCancelListener.
        loadingDialog.setMessage(getString(R.string.kk_loading));
        loadingDialog.show();
        loadUserInfo();
        MeshowUtils.onActivityCreated(this);
    }
    /**
     * Click handler that opens the room without the private chat panel.
     */
    public void goCharRoom(View view){
    	openChatRoom(false);
    }
    /**
     * The own card only shows a toast. Otherwise the room id is the card user's id. If no room is
     * current, ChatRoom starts normally. If the same room is current, it is brought to the front.
     * If another room is current, the open ChatRoom is finished, the new one is launched
     * single-top and becomes current. With openChatIPanel, extras ask for the private tab with
     * this user.
     */
    final void openChatRoom(boolean openChatIPanel) {
        if (UserSettings.getInstance().getActorId() == userInfo.getUserId()) {
            MeshowUtils.showShortToastRes(this, R.string.kk_live_apply);
        } else {
            Intent backtoMainIntent;
            backtoMainIntent = new Intent(NameCard.this, ChatRoom.class);
            if (AppConfig.currentRoomId == 0) {
                backtoMainIntent.putExtra("roomId", userInfo.getUserId());
            } else if (AppConfig.currentRoomId == userInfo.getUserId()) {
                backtoMainIntent.putExtra("roomId", userInfo.getUserId());
                AppConfig.currentRoomId = userInfo.getUserId();
                backtoMainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (AppConfig.currentRoomId != userInfo.getUserId()) {
                if (ChatRoom.currentActivity != null) {
                    ChatRoom.currentActivity.finish();
                    ChatRoom.currentActivity = null;
                }
                backtoMainIntent.putExtra("roomId", userInfo.getUserId());
                backtoMainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppConfig.currentRoomId = userInfo.getUserId();
            }
            if (openChatIPanel) {
                backtoMainIntent.putExtra("isPrivate", true);
                backtoMainIntent.putExtra("tab", 1);
                backtoMainIntent.putExtra("chatTo", new ChatUser(userInfo.getUserId(), userInfo.getNickName()));
            }
            startActivity(backtoMainIntent);
        }
    }

    /**
     * Attached to liveRoomLayout at the end of every profile binding. It replaces the null
     * listeners set in the live-status branches.
     */
    private View.OnClickListener liveClickListener = new LiveClickListener(this);

    private View propsView;

    private GridView propsGrid;
    
    /**
     * Opens the fans list, functionTag 10003004, passing getStatus as the count; the same value is
     * shown in fansCount. Before the profile loads, the click is ignored.
     */
    public void OnViewFans(View v) {
        if (userInfo == null)
            return;

        Intent it = new Intent(this, FansOrFollows.class);
        // Unless AppConfig.keepHistory is set, an existing FansOrFollows instance is brought to
        // the front instead of stacking a new one.
        if (!AppConfig.keepHistory)
            it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra("functionTag", 10003004);
        it.putExtra("userid", userId);
        it.putExtra("count", userInfo.getStatus());
        startActivity(it);
    }

    /**
     * Opens the follows list, functionTag 10003003, passing getLevelBadge, the same value shown in
     * followsCount.
     */
    public void onMyFollowsClick(View v) {
        if (userInfo == null)
            return;

        Intent it = new Intent(this, FansOrFollows.class);
        if (!AppConfig.keepHistory)
            it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra("functionTag", 10003003);
        it.putExtra("userid", userId);
        it.putExtra("count", userInfo.getLevelBadge());
        startActivity(it);
    }

    /**
     * On the own card, a resultCode of 16 starts ReloadRunnable, and resultCode is then reset to
     * 16. A return of 15 from the editor therefore skips just one reload: onActivityResult stores
     * 15, this resume skips the reload, and the next resume reloads. refreshing is set so the
     * reload's 10005001 result does not show carProgressBar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;
        if (photoScroller != null) {
            photoScroller.onActivityResume();
        }
        if (isSelf) {
            if (resultCode == 16) {
                Thread t = new Thread(new ReloadRunnable(this));
                t.start();
            }
            refreshing = true;
            resultCode = 16;
        }
    }

    /**
     * Pauses the photo strip as well, and keeps onMsg filtering while the card is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        activityPaused = true;
        if (photoScroller != null)
            photoScroller.onActivityPaused();
    }

    /**
     * The flag is set before super.onPause. Message 2000 is posted only when the card is paused
     * without finishing.
     */
    @Override
    protected void onPause() {
        activityPaused = true;
        super.onPause();
        if (!isFinishing()) {
            Message2 msg = new Message2(2000, 0, 0, null, null, null);
            EventBus.getInstance().post(msg);
        }
    }

    /**
     * Message 30001005 is handled before the paused check, so it still shows its dialog while the
     * activity is in the background. So are 10005002, which the editor in front of the card
     * sends, and the profile of this card's user that it reloads. All other messages are dropped
     * while activityPaused is set.
     */
    public final void onMsg(Message2 msg) {
        // Checked before the paused filter, so the invalid-token dialog appears even in the
        // background, but not once the activity is finishing.
        if (msg.code == 30001005) {
            if (!isFinishing())
                MeshowUtils.showConfirmDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            return;
        }
        // While paused, only 10005002 and a 10005001 carrying this card's own user id get through.
        // Other users' profiles and all other results are dropped.
        if (activityPaused && msg.type != 10005002
                && !(msg.type == 10005001 && msg.data != null && ((UserProfile) msg.data).getUserId() == userId))
            return;
        switch (msg.type) {
        // Download finished. If it is the avatar URL, the avatar reloads from the cache path built
        // the same way as in profile binding (imageCacheDir plus the URL's hashCode), falling back
        // to the sex-based default. The photo strip and a visible props grid also refresh, since
        // either may show that image.
        case 202: {
            if (msg.code != 0)
                return;
            DownloadTask task = (DownloadTask) msg.data;
            if (task == null)
                return;
            if (userInfo == null)
                return;
            String url = userInfo.getAvatarUrl();
            if (url != null && url.equals(task.url)) {
                int imgresId = userInfo.getSex() == 1 ? R.drawable.kk_default_avatar_big_men : R.drawable.kk_default_avatar_big_women;
                String path = AppConfig.imageCacheDir + url.hashCode();
                File f = new File(path);
                if (f.exists()) {
                    avatar.setImageURI(Uri.parse(path));
                } else {
                    avatar.setImageResource(imgresId);
                }
            }
            if (photoScroller != null && !activityPaused)
                photoScroller.updatePhoto(task.url);
            if (propsView.getVisibility() == View.VISIBLE) {
                propsAdapter.notifyDataSetChanged();
                return;
            }
            break;
        }
        // Upload result. The dialog is reset and dismissed, then success, a missing payload and an
        // error code each end with their own toast or update.
        case 204: {
            if (activityPaused) {
                if (msg.code == 0) {
                    HttpTask t = HttpTaskManager.getInstance().newEditNameTask(userId);
                    if (t != null)
                        eventBus.enqueue(t);
                    return;
                }
                break;
            }
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.setProgress(0);
                uploadDialog.dismiss();
            }
            int uploadRc = msg.code;
            if (uploadRc == 0) {
                UploadTask uploadtask;
                if ((uploadtask = (UploadTask) msg.data) != null && uploadtask.data != null) {
                    // Only photo uploads, type 2, are added: a copy of the returned PhotoInfo goes
                    // into the strip, the UserSettings actor list and the profile's photo list,
                    // the one viewPhoto reads. The handler then gets message 1 after 400 ms and
                    // RefreshPhotoRunnable runs on its own thread.
                    if (2 == uploadtask.uploadType) {
                        photoView.setVisibility(View.VISIBLE);
                        PhotoInfo p = new PhotoInfo((PhotoInfo) uploadtask.data);
                        photoScroller.addPhoto(p);
                        UserSettings.getInstance().getActorList().add(p);
                        userInfo.getBlockedUsers().add(p);
                        handler.sendEmptyMessageDelayed(1, 400);
                        Thread tt = new Thread(new RefreshPhotoRunnable(this));
                        tt.start();
                        return;
                    }
                    break;
                }
                // A zero code without a task or task data still counts as a failed upload.
                MeshowUtils.showShortToastRes(this, R.string.kk_upload_failed);
                return;
            }
            MeshowUtils.showShortToast(this, getString(ApiHelper.getErrorMessageRes(uploadRc)));
            return;
        }
        // Shows a non-cancelable sending dialog, which the follow, unfollow or 10005002 results
        // dismiss.
        case 10094:
            if (activityPaused)
                return;
            registerDialog = MeshowUtils.showProgressDialog(this, null, getString(R.string.kk_quick_register_sending_msg), false, false);
            break;
        // Follow result. An error shows its mapped text with the code after a colon. Success marks
        // the follow state changed, adds this user to the follow ids, raises the stored follow
        // count by one and relabels the button.
        case 10003001: {
            if (activityPaused)
                return;
            if (registerDialog != null && registerDialog.isShowing()) {
                registerDialog.dismiss();
            }
            int rc = msg.code;
            if (rc != 0) {
                int resId = ApiHelper.getErrorMessageRes(rc);
                MeshowUtils.showShortToast(this, getString(resId) + ":" + rc);
                return;
            }
            UserSettings.getInstance().setFollowStateChanged(true);
            MeshowUtils.showShortToastRes(this, R.string.kk_follow_success);
            UserSettings.getInstance().addFollowId(userId);

            int followCount = UserSettings.getInstance().getFollowCount();
            followCount++;
            UserSettings.getInstance().setFollowCount(followCount);
            updateFollowButton();
            // The close-room task is sent only for a card opened with "istask", and only on the
            // first successful follow.
            if (fromTask) {
                HttpTask t = null;
                if ((t = HttpTaskManager.getInstance().newCloseRoomTask(10000003)) != null)
                    eventBus.enqueue(t);
                fromTask = false;
            }
            return;
        }
        // Unfollow result. Success removes the id, lowers the stored follow count by one and
        // relabels the button.
        case 10003002: {
            if (activityPaused)
                return;
            if (registerDialog != null && registerDialog.isShowing()) {
                registerDialog.dismiss();
            }
            int rc = msg.code;
            if (rc == 0) {
                UserSettings.getInstance().setFollowStateChanged(true);
                MeshowUtils.showShortToastRes(this, R.string.kk_cancel_attention);
                UserSettings.getInstance().removeFollowId(userId);

                int followCount = UserSettings.getInstance().getFollowCount();
                followCount--;
                UserSettings.getInstance().setFollowCount(followCount);
                updateFollowButton();
                return;
            }
            int resId = ApiHelper.getErrorMessageRes(rc);
            MeshowUtils.showShortToast(this, getString(resId) + ":" + rc);
            return;
        }
        // A report success shows a toast; a failed report changes nothing.
        case 10003016:
            if (msg.code == 0) {
                MeshowUtils.showShortToastRes(this, R.string.kk_report_str);
                return;
            }
            break;
        // A delete success removes the photo carried in msg.data from the strip; a failure shows
        // the code after a colon.
        case 10004002: {
            int rc = msg.code;
            if (rc == 0) {
                MeshowUtils.showShortToastRes(this, R.string.kk_delete_photo_success);
                PhotoInfo photo = (PhotoInfo) msg.data;
                photoScroller.deletePhoto(photo);
                return;
            }
            MeshowUtils.showShortToast(this, getString(R.string.kk_delete_photo_failed) + ":" + rc);
            return;
        }
        // Profile result. It dismisses the loading dialog, shows carProgressBar unless this was a
        // refresh, and then binds every section from a new UserProfile built from msg.data. For
        // the own card, the profile and its photo list are also stored in UserSettings.
        case 10005001: {
            int rc = msg.code;
            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (!refreshing) {
                carProgressBar.setVisibility(View.VISIBLE);
            }
            refreshing = false;
            if (rc == 0) {
                userInfo = new UserProfile((UserProfile) msg.data);
                if (isSelf && userInfo != null) {
                    UserSettings.getInstance().setUserProfile(userInfo);
                    UserSettings.getInstance().setPhotoList(userInfo.getBlockedUsers());
                }
                if (userInfo == null) {
                    MeshowUtils.showAlertById(this, R.string.kk_no_this_user);
                    return;
                }           
                // The dynamic block is shown only when getNewsId is positive.
                if(userInfo.getNewsId() > 0) {
                	dynamicView.setVisibility(View.VISIBLE);
                }
                else {
                	dynamicView.setVisibility(View.GONE);
                }               
                // The tag is bound once by the shared dynamicLoader, whose result is kept. When
                // the tag is not null it is bound again by a new LevelBadgeHelper built with the
                // current profile.
                boolean hasDymicUpdate = dynamicLoader.bindContent(dynamicContent, userInfo.getTag());
                if (userInfo.getTag() != null) {
                    new com.galmeto.meshow.dynamic.LevelBadgeHelper(this, dynamicHelper, 30f, userInfo).bindContent(dynamicContent, userInfo.getTag());
                }
                // getLimit is passed to formatDynamicTime as the dynamic's time; 0 or less hides
                // the date.
                if (userInfo.getLimit() > 0) {
                    dynamicDate.setText(MeshowUtils.formatDynamicTime(this, userInfo.getLimit()));
                    dynamicDate.setVisibility(View.VISIBLE);
                } else {
                    dynamicDate.setVisibility(View.GONE);
                }
                // getSubtitle is treated as the URL of the dynamic's picture; an empty value hides
                // it.
                if (TextUtils.isEmpty(userInfo.getSubtitle())) {
                    messagePhoto.setVisibility(View.GONE);
                } else {
                    messagePhoto.setVisibility(View.VISIBLE);
                    final String messagePhotoUrl = userInfo.getSubtitle();
                    photoLoader.load(messagePhotoUrl, messagePhoto);
                }
                // getGroupType is shown as a duration, and getGroupId picks the media layout. 0 or
                // 1 shows no media views. 3 shows only the play overlay. 4 shows the icon, the
                // length and a default picture. 2 shows the icon and the length. Other values
                // leave the views as they were.
                long length = userInfo.getGroupType();
                mediaLength.setText(MeshowUtils.formatDuration(length));
                int groupId = userInfo.getGroupId();
                if (groupId == 0 || groupId == 1) {                  
                    mediaIcon.setVisibility(View.GONE);
                    mediaLength.setVisibility(View.GONE);
                    imagePlay.setVisibility(View.GONE);
                } else if (groupId == 3) {                  
                    mediaIcon.setVisibility(View.GONE);
                    mediaLength.setVisibility(View.GONE);
                    imagePlay.setVisibility(View.VISIBLE);
                } else if (groupId == 4) {                  
                    mediaIcon.setVisibility(View.VISIBLE);
                    mediaLength.setVisibility(View.VISIBLE);
                    messagePhoto.setVisibility(View.VISIBLE);
                    messagePhoto.setImageResource(R.drawable.kk_room_chat_say_defulat_pic);
                    imagePlay.setVisibility(View.GONE);
                    
                }  else if (groupId == 2) {                    
                    mediaIcon.setVisibility(View.VISIBLE);
                    mediaLength.setVisibility(View.VISIBLE);
                    imagePlay.setVisibility(View.GONE);
                }               
                // When bindContent reported a level update, its picture replaces whatever the
                // media branch put in messagePhoto.
                if (hasDymicUpdate) {                   
                    messagePhoto.setVisibility(View.VISIBLE);                   
                    messagePhoto.setImageResource(R.drawable.kk_dynamic_level_update_bg);
                }
                dynamicComment.setText(String.valueOf(userInfo.getCount()));
                dynamicReward.setText(MeshowUtils.formatCount(userInfo.getGiftCount()));
                nextPlayTime = userInfo.getBalance();
                lastPlayTime = userInfo.getCoins();
                liveState = userInfo.getLiveTime();

                String avatarUrl = userInfo.getAvatarUrl();

                int imgresId = userInfo.getSex() == 1 ? R.drawable.kk_default_avatar_big_men : R.drawable.kk_default_avatar_big_women;
                if (avatarUrl == null || "".equals(avatarUrl) || !avatarUrl.startsWith("http://") || !MeshowUtils.isSdCardMounted()) {
                    avatar.setImageResource(imgresId);
                } else {
                    String path = AppConfig.imageCacheDir + avatarUrl.hashCode();
                    File f = new File(path);
                    // file is exist
                    if (f.exists()) {
                        avatar.setImageURI(Uri.parse(path));
                    } else {
                        DownloadTask down = new DownloadTask(avatarUrl, path);
                        DownloadManager.getInstance().startDownload(down);
                        avatar.setImageResource(imgresId);
                    }
                }

                nameText.setText(userInfo.getNickName());
                imgresId = userInfo.getSex() == 1 ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women;
                Drawable sexIconDrawable = getResources().getDrawable(imgresId);
                sexIconDrawable.setBounds(0, 0, sexIconDrawable.getMinimumWidth(), sexIconDrawable.getMinimumHeight());
                sexIcon.setCompoundDrawables(sexIconDrawable, null, null, null);

                // The medal is the entry that findSelected returns from getHistory with argument
                // 1. Its label replaces the text only when not empty, and its priority is stored
                // as the view tag for MedalClickListener.
                SelectableItem familyMedal = SelectableItem.findSelected(userInfo.getHistory(), 1);
                if (familyMedal != null){
                    familyMedalIcon.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(familyMedal.getLabel()))
                        familyMedalIcon.setText(familyMedal.getLabel());
                    familyMedalIcon.setTag(familyMedal.getPriority());
                    familyMedalIcon.setOnClickListener(new MedalClickListener(this));
                } else {
                    familyMedalIcon.setVisibility(View.GONE);
                }

                // City id 0 means no city and clears the text.
                int cityId = userInfo.getCityId();
                if (cityId != 0) {
                    cityText.setText(MeshowUtils.getProvinceAndCityName(this, cityId));
                } else {
                    cityText.setText("");
                }

                updateUserLevel();

                // Icons for the current level and the next one; -1 means the level has no icon.
                // The next-level icons are drawn with a gray filter. A missing actor icon keeps
                // its space (INVISIBLE), while a missing rich icon collapses (GONE).
                int actorStartResId = MeshowUtils.getNameActorLevelIcon(userInfo.getActorLevel());
                int richStartResId = MeshowUtils.getRichLevelIcon(userInfo.getRicheLv());
                int actorResId = MeshowUtils.getNameActorLevelIcon(userInfo.getActorLevel() + 1);
                int richResId = MeshowUtils.getRichLevelIcon(userInfo.getRicheLv() + 1);

                // set actor progress
                Long actorValue = userInfo.getActorLevelCurrent();
                Long start = userInfo.getActorLevelStart();
                Long end = userInfo.getActorLevelEnd();
                int actorRatio = levelRatio(actorValue, start, end);
                actorProgress.setProgress(actorRatio);
                actorText.setText(getString(R.string.kk_name_card_actor_next, (end - actorValue)));
                // set rich progress
                Long richValue = userInfo.getRicheLvCurrent();
                start = userInfo.getRicheLvStart();
                end = userInfo.getRicheLvEnd();
                int richRatio = levelRatio(richValue, start, end);
                richProgress.setProgress(richRatio);
                richText.setText(getString(R.string.kk_name_card_actor_next, (end - richValue)));
                if (actorStartResId != -1) {
                    actorImageStart.setImageResource(actorStartResId);
                } else {
                    actorImageStart.setVisibility(View.INVISIBLE);
                }
                if (actorResId != -1) {
                    Drawable d = getResources().getDrawable(actorResId);
                    MeshowUtils.setGrayFilter(d);
                    actorImageEnd.setImageDrawable(d);
                } else {
                    actorImageEnd.setVisibility(View.INVISIBLE);
                }
                if (richStartResId != -1) {
                    richImageStart.setImageResource(richStartResId);
                } else {
                    richImageStart.setVisibility(View.GONE);
                }
                if (richResId != -1) {
                    Drawable d = getResources().getDrawable(richResId);
                    MeshowUtils.setGrayFilter(d);
                    richImageEnd.setImageDrawable(d);
                } else {
                    richImageEnd.setVisibility(View.GONE);
                }

                // Counts go through Html.fromHtml so the label resources may carry markup. They
                // use the same getters as the counts passed by OnViewFans and onMyFollowsClick.
                fansCount.setText(Html.fromHtml(getString(R.string.kk_room_rank_fans) + " " + userInfo.getStatus()));
                followsCount.setText(Html.fromHtml(getString(R.string.kk_attention) + " " + userInfo.getLevelBadge()));

                // An empty photo list hides the photo section on another user's card. The own card
                // still shows the empty strip so that photos can be added.
                ArrayList<PhotoInfo> photos = userInfo.getBlockedUsers();
                if (photos == null || photos.size() == 0) {
                    if (isSelf) {
                        photoLayout.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.VISIBLE);
                        photoScroller.setPhotoList(photos, isSelf);
                    } else {
                        photoLayout.setVisibility(View.GONE);
                    }
                } else {
                    photoLayout.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.VISIBLE);
                }
                photoScroller.setPhotoCilckListener(new PhotoClickListener(this));
                photoScroller.setPhotoLongClickListener(new PhotoLongClickListener(this));
                photoScroller.setPhotoList(photos, isSelf);

                liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
                // Live, state 1 shows the single play icon. Any other non-zero state shows the
                // multiple-play icon, unless newsId is 0, the card is the actor's own and no phone
                // number is stored; then the none-live text shows and the icon is hidden.
                if (liveState != 0) {
                    liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
                    roomPlayStart.setVisibility(View.INVISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    if (liveState == 1) {
                        playIcon.setImageResource(R.drawable.kk_name_card_play);
                    } else {
                        if (userInfo.getNewsId() != 0 || userInfo.getUserId() != UserSettings.getInstance().getActorId() || !TextUtils.isEmpty(UserSettings.getInstance().getPhoneNum()))
                            playIcon.setImageResource(R.drawable.kk_name_card_mutiple_play);
                        else {
                            roomPlayStart.setVisibility(View.VISIBLE);
                            roomPlayStart.setText(getString(R.string.kk_namecard_none_live));
                            roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                            roomPlayStart.setTextSize(14);
                            liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
                            playIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Not live: a future nextPlayTime with a non-zero lastPlayTime shows "next
                    // live". Otherwise a non-zero lastPlayTime in the past shows "last live", and
                    // anything else shows none-live. Example: nextPlayTime 0 and lastPlayTime one
                    // day before now give the "last live" text.
                    if (nextPlayTime == 0 || nextPlayTime <= System.currentTimeMillis() || lastPlayTime == 0) {
                        if (lastPlayTime == 0 || lastPlayTime >= System.currentTimeMillis()) {
                            roomPlayStart.setText(getString(R.string.kk_namecard_none_live));
                            roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                            roomPlayStart.setTextSize(14);
                            liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
                            playIcon.setVisibility(View.INVISIBLE);
                        } else {
                            roomPlayStart.setText(getString(R.string.kk_namecard_last_live) + "\n"
                                    + MeshowUtils.formatTimeAgo(this, lastPlayTime));
                            roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                            roomPlayStart.setTextSize(12);
                            liveRoomLayout.setOnClickListener(null);
                            roomPlayStart.setVisibility(View.VISIBLE);
                            playIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        roomPlayStart.setText(getString(R.string.kk_namecard_next_live) + "\n"
                                + MeshowUtils.formatTimeAgo(this, nextPlayTime));
                        roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                        liveRoomLayout.setOnClickListener(null);
                        roomPlayStart.setTextSize(12);
                        roomPlayStart.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.INVISIBLE);
                    }
                }
                // Set after all the branches, so liveRoomLayout always ends with
                // liveClickListener, even where a branch set null.
                liveRoomLayout.setOnClickListener(liveClickListener);
                // The own card makes the operation button open the editor; other cards get the
                // follow button text and listener.
                if (userId == UserSettings.getInstance().getActorId())
                    operationButton.setOnClickListener(new EditClickListener(this));
                else
                    updateFollowButton();
                if (!UserSettings.getInstance().isGuest() && TextUtils.isEmpty(UserSettings.getInstance().getDeviceUuid())) {
                }
                return;
            }
            // A failed profile load shows the mapped error in an alert and leaves the previous
            // views as they were.
            MeshowUtils.showAlert(this, getString(ApiHelper.getErrorMessageRes(rc)));
            return;
        }
        // The editor's save result, which passes the paused filter because the editor is in front
        // of the card. It is used only on the own card. Success enqueues an edit-name task and
        // copies into UserSettings the sex unless -1, a positive city id, a non-null nickname and
        // a non-empty avatar URL. Errors show a toast only while the card is visible.
        case 10005002:
            if (isSelf) {
                if (registerDialog != null)
                    registerDialog.dismiss();
                int rc = msg.code;
                if (rc == 0) {
                    HttpTask task = HttpTaskManager.getInstance().newEditNameTask(userId);
                    if (task != null) {
                        eventBus.enqueue(task);
                    }
                    UserProfile data = (UserProfile) msg.data;
                    if (data.getSex() != -1)
                        UserSettings.getInstance().setSex(data.getSex());
                    if (data.getCityId() > 0)
                        UserSettings.getInstance().setCityId(data.getCityId());
                    String name = data.getNickName();
                    if (name != null)
                        UserSettings.getInstance().setNickName(name);
                    if (!TextUtils.isEmpty(data.getAvatarUrl()))
                        UserSettings.getInstance().setAvatarUrl(data.getAvatarUrl());
                    break;
                }
                if (!activityPaused)
                    MeshowUtils.showShortToast(this, getString(ApiHelper.getErrorMessageRes(rc)));
                return;
            }
            break;
        // Props result. It hides carProgressBar, sets refreshing, and then shows the grid, or
        // hides it on an error code, on data that is not an ArrayList, or on an empty list.
        case 10005019: {
            if (activityPaused)
                return;
        	carProgressBar.setVisibility(View.INVISIBLE);
            refreshing = true;
            int rc = msg.code;
            if (rc != 0) {
                propsView.setVisibility(View.GONE);
                MeshowUtils.showShortToastRes(this, R.string.kk_get_prop_failed);
                return;
            }
            if (msg.data == null || !(msg.data instanceof ArrayList)) {
                MeshowUtils.showShortToastRes(this, R.string.kk_get_prop_failed);
                propsView.setVisibility(View.GONE);
                return;
            }
            List items = (ArrayList) msg.data;
            if (items == null || items.size() == 0) {
                propsView.setVisibility(View.GONE);
                break;
            }
            propsView.setVisibility(View.VISIBLE);
            propsGrid.setVisibility(View.VISIBLE);
            propsAdapter.clear();
            propsAdapter.setItems(items);
            propsAdapter.notifyDataSetChanged();
            items.clear();
            return;
        }
        // refreshItem runs with the value and code even after a failure toast, so the adapter
        // always sees the outcome.
        case 10005033:
            if (msg.code != 0) {
                MeshowUtils.showShortToastRes(this, R.string.kk_init_failed);
            }
            propsAdapter.refreshItem(msg.value, msg.code);
            return;
        // Own card only. On success the lucky id is stored and msg.text is parsed as its type. A
        // parse failure leaves id at 0, so type and rank stay unchanged, but the id line is still
        // redrawn. Example: value 8888 and text "2" set rank 8888 and type 2. The adapter's
        // updateState runs either way.
        case 10005046:
            if (isSelf) {
                if (msg.code != 0) {
                    MeshowUtils.showShortToastRes(this, R.string.kk_init_failed);
                } else {
                    UserSettings.getInstance().setUserLuckyId(msg.value);
                    int id = 0;
                    try
                    {
                        id = Integer.parseInt(msg.text);
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                    if ( id > 0 )
                    {
                        UserSettings.getInstance().setUserLuckyIdType( id );
                        userInfo.setLuckyIdType(id);
                        userInfo.setRank( msg.value );
                    }
                    updateUserLevel();
                }
                propsAdapter.updateState(msg.value, msg.code);
                return;
            }
            break;
        // Lucky-id list. A non-empty list fills the grid. An empty one, on the own card with a
        // stored lucky id above zero, resets that id to 0 and redraws the id line.
        case 10005052: {
            if (activityPaused)
                return;
            if (msg.code != 0) {
                MeshowUtils.showShortToastRes(this, R.string.kk_get_luck_id_failed);
                return;
            }
            List luck = (List) msg.data;
            if (luck != null && luck.size() > 0) {
                propsView.setVisibility(View.VISIBLE);
                propsGrid.setVisibility(View.VISIBLE);
                propsAdapter.setItems(luck);

                luck.clear();
                break;
            }
            if (isSelf && UserSettings.getInstance().getUserLuckyIdOrZero() > 0) {
                UserSettings.getInstance().setUserLuckyId(0);
                updateUserLevel();
            }
            return;
        }
        default:
            break;
        }
    }

    /**
     * The label follows whether UserSettings has this user's id marked through isActorTagSet. A
     * fresh FollowClickListener is attached on every call, after each follow or unfollow result
     * and each profile binding.
     */
    private void updateFollowButton() {
    	if (UserSettings.getInstance().isActorTagSet(userId))
    		attentionText.setText(R.string.kk_cancel_attention);
    	else
    		attentionText.setText(R.string.kk_attention);
    	
    	toolbar.postInvalidate();
        findViewById(R.id.namecard_toolbar_attention).setOnClickListener(new FollowClickListener(this));
    }

    /** opens the report popup unless it is already shown */
    void showReportPopup() {
        // A new ReportPopup is attached unless the layer is already showing one, so repeated taps
        // do not stack popups.
        if (!popupLayer.isShowing() || !(popupLayer.content instanceof ReportPopup)) {
            ReportPopup reportView = new ReportPopup(this);
            reportView.confirmListener = new ReportConfirmListener(this);
            reportView.cancelListener = new ReportCancelListener(this);
            popupLayer.attach(reportView);
            popupLayer.show();
        }
    }

    /** lets the user choose between camera and gallery */
    void showAddPhotoDialog() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, 16973836);
        String cancel = getString(R.string.kk_cancel);
        String[] items = new String[2];
        items[0] = getString(R.string.kk_take_photo_camera);
        items[1] = getString(R.string.kk_take_photo_grallery);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, 17367043, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        // An initial selection of -1 means no item is pre-checked; PhotoSourceClickListener reacts
        // to the first choice.
        builder.setSingleChoiceItems(adapter, -1, new PhotoSourceClickListener(this));
        builder.setNegativeButton(cancel, new PhotoSourceCancelListener(this)).setTitle(R.string.kk_add_photo_title);
        builder.create().show();
    }

    /**
     * Opens the viewer on the profile's photo list at the tapped index, so it needs a loaded
     * userInfo.
     */
    void viewPhoto(int position) {
        ArrayList<PhotoInfo> photos = userInfo.getBlockedUsers();
        Intent intent = new Intent(this, PhotoViewer.class);
        intent.putExtra("photos", photos);
        intent.putExtra("viewStart", position);
        startActivity(intent);
    }

    /**
     * The result arrives as message 10004002, which removes the photo from the strip on success.
     */
    void deletePhoto(PhotoInfo photo) {
        HttpTask task = HttpTaskManager.getInstance().newDeletePhotoTask(photo);
        if (task != null) {
            eventBus.enqueue(task);
        }
    }

    /**
     * The name holds the date and time to the second. The "output" extra asks the camera to write
     * there. A missing camera app is only logged.
     */
    void doTakePhoto() {
        try {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            // Two captures within the same second get the same name and therefore the same file.
            cameraFile = new File(cameraDir, "IMG_" + dateFormat.format(date) + ".jpg");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", Uri.fromFile(cameraFile));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 3023);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any app that can return an image may answer. The result comes back under request code 3021,
     * and a missing app is only logged.
     */
    void doPickPhotoFromGallery() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 3021);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the global resume flag, dismisses every dialog still showing, unregisters from the
     * bus, then drops view and data references and releases the photo strip, dynamic helper, image
     * cache, task buffer and props adapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resumeFlag) {
            AppConfig.resumeFromCard = true;
        }
        
        if (registerDialog != null && registerDialog.isShowing()) {
            registerDialog.dismiss();
        }
        
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        // Unregistering comes before the fields below are nulled, because onMsg reads many of
        // them.
        EventBus.getInstance().unregister(listenerId);
        listenerId = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        avatar = null;
        sexIcon = null;
        nameText = null;
        cityText = null;
        idText = null;
        actorImageStart = null;
        richImageStart = null;
        if (photoScroller != null) {
            photoScroller.onActivityDestroy();
            photoScroller = null;
        }
        roomPlayStart = null;
        followsCount = null;
        fansCount = null;
        if (userInfo != null)
            userInfo.clear();
        userInfo = null;
        if (dynamicHelper != null) {
            dynamicHelper.release();
            dynamicHelper = null;
        }
        if (photoLoader != null) {
            photoLoader.getCache().release();
            photoLoader = null;
        }
        // Called after the listener is removed, so no result can enqueue more tasks into the
        // buffer during teardown.
        eventBus.flush();
        if (propsAdapter != null) {
            propsAdapter.clear();
            propsAdapter.release();
        }
    }
}
