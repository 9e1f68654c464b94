/*
 * Shows one post, passed in as a serialized LivePlayState extra, as a header item at the top of a
 * comment list, with an input row and an emoticon panel below. onCreate reads the extras and
 * finishes at once if the post is missing; otherwise initView wires the views and listeners,
 * builds the header through initTopItem, and queues two HTTP tasks through loadComments. Results
 * arrive in onMsg through the EventBus registration. onMsg shows toasts and resets the inputs
 * itself, and hands list and reward updates to uiHandler as numbered messages. The back key and
 * finishWithResult return position, reward count and comment count to the caller, while a
 * successful delete returns only a deleted flag. onDestroy unregisters the listener and releases
 * the players, adapter, queued tasks, pending handler messages and image cache.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.data.RewardUser;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.room.EmoClickListener;
import com.galmeto.meshow.room.RoomEmoView;
import com.galmeto.meshow.room.poplayout.PopupManager;
import com.galmeto.meshow.room.poplayout.PopupViewProvider;
import com.galmeto.meshow.util.AccountDialog;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageLoader;
import com.galmeto.meshow.util.image.ImageRequest;
import com.galmeto.meshow.widget.MessageDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one dynamic post. It registers on the EventBus, receives request results in
 * onMsg, and passes most UI updates to uiHandler as messages with what codes 2, 3, 4 and
 * 5.
 */
public class MessageDetailedImage extends Activity implements MessageListener {
    private final String logTag = MessageDetailedImage.class.getSimpleName();
    /**
     * The launching intent, kept so onCreate can read the userDynamic, positionDetailed and
     * comment extras from it.
     */
    private Intent intent;
    /**
     * 用户动态
     */
    LivePlayState userDynamic;
    int selectedIndex;
    /**
     * 动态位置
     */
    int position;

    /**
     * 标题栏
     */
    private TextView titleText;
    /**
     * 左按钮
     */
    private ImageView leftButton;
    /**
     * 右按钮
     */
    private ImageView rightButton;
    /**
     * 输入框
     */
    EditText commitInput;
    /**
     * 动态评论的界面弹框列表
     */
    PopupManager detailPopup;
    /**
     * 表情佬
     */
    RoomEmoView emoView;
    /**
     * 发布评论按钮
     */
    Button publishButton;
    /**
     * 表情符号
     */
    private ImageView expressionButton;
    /**
     * 评论输入框
     */
    EditText commentInput;
    /**
     * toast提示
     */
    TextView toastView;

    /**
     * 评论Adapter
     */
    CommentAdapter commentAdapter;
    /**
     * 评论列表
     */
    private ListView commentList;
    /**
     * 评论记录
     */
    int commentCount = 0;
    /**
     * 动态是否已删除
     */
    private boolean deleted = false;
    /**
     * Item Top view
     */
    private RelativeLayout topItemView;
    /**
     * 上Item holder
     */
    TopItemHolder topItemHolder = null;

    /**
     * 打赏数
     */
    int rewardCount = 0;


    /**
     * 打赏人数
     */
    private int rewardTotal;
    /**
     * 打赏用户
     */
    List rewardList = new ArrayList();
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 缓存
     */
    private ImageRequest imageCache;
    /**
     * Loads the post's photo at a size tied to the display width with a 4:3 ratio. headLoader
     * below loads avatars and reward-guest images with zero sizes. Both get caches built from the
     * same ImageRequest.
     */
    private ImageLoader imageLoader;
    private ImageLoader headLoader;


    /**
     * Copied from the boolean extra "comment" (default false). When true, initView gives
     * commitInput focus so the screen opens ready for typing.
     */
    private boolean focusComment;

    static boolean isActive = false;
    DynamicCallback dynamicHelper;
    /**
     * 播放视频控件 播放界面
     */
    private VideoPlayView videoView;
    /**
     * Set only in play mode 2, from the audio icon's drawable. onPause stops it and rewinds it to
     * frame 0 in that same mode.
     */
    AnimationDrawable audioAnimation;
    /**
     * 播放功能接口
     */
    DynamicPlayer mediaPlayer;
    /**
     * 播放控制
     */
    ImageView mediaPlayButton;
    /**
     * 消息主界面数据buffer
     */
    TaskBuffer dataStore = new TaskBuffer();
    /**
     * 等级,勋章的帮助类
     */
    private LevelBadgeHelper rewardHelper;
    /**
     * 消息监听接口
     */
    private String listenerKey;

    String draftText = "";
    // rewardTexts的默认值
    String[] defaultTexts;
    /**
     * 弹框 视图
     */
    PopupManager morePopup;
    // 礼物描述
    String[] rewardLabels;
    // 礼物的字符数据
    String[][] rewardTexts;

    /**
     * 图片点击监听事件
     */
    private OnClickListener photoClickListener = new PhotoClickListener(this);

    /**
     * ui更新Handler
     */
    @SuppressLint("HandlerLeak")
	Handler uiHandler = new UiHandler(this);

    /**
     * 动态评论item控制监听器
     */
    private OnClickListener itemClickListener = new ItemClickListener(this);

    /**
     * 打赏点击监听
     */
    private OnClickListener rewardClickListener = new RewardClickListener(this);

    /**
     * emo控制器
     */
    private EmoClickListener emoClickListener = new EmoSelectListener(this);

    /**
     * 1.初始化界面，数据
     * 2.拉取数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_dynamic_message_detailed_image);
        // The returned key is the only handle for unregistering in onDestroy. Registration happens
        // before the null-post check, so a screen that finishes at once still has a key to
        // release.
        this.listenerKey = EventBus.getInstance().register(this);
        intent = this.getIntent();
        userDynamic = (LivePlayState) intent.getSerializableExtra("userDynamic");
        // Defaults to -1 when the caller passed no position. The value is sent back unchanged in
        // the result so the caller can find its list row.
        position = intent.getIntExtra("positionDetailed", -1);
        // Without a post, nothing else is built. commentAdapter stays null, and onPause, onResume
        // and onDestroy all test it or other fields for null before touching players or the
        // adapter.
        if (userDynamic == null) {
            finish();
            return;
        }
        // These seed the counters returned on back. rewardCount is refreshed later by reward
        // results in onMsg, while commentCount changes nowhere in this class.
        rewardCount = userDynamic.getSpeed();
        commentCount = userDynamic.getProgress();
        focusComment = intent.getBooleanExtra("comment", false);

        // Only the pixel width is used, later in initTopItem, to size the photo frame to the full
        // screen width at a 4:3 ratio.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        initView();
    }

    /**
     * 拉取评论
     */
    final void loadComments() {
        // Queues up to two tasks on dataStore. The first is built from the actor id, the post's
        // source type, the session token and the app version code. The second is built from the
        // source type with the arguments 0 and 20. A task is queued only when its factory returns
        // non-null, and onDestroy flushes the buffer.
        HttpTask task;
        if ((task = HttpTaskManager.getInstance().newReportTask(UserSettings.getInstance().getActorId(),
                userDynamic.getSourceType(), UserSettings.getInstance().getToken(), String.valueOf(MeshowUtils.getVersionCode(MessageDetailedImage.this)))) != null) {
            dataStore.enqueue(task);
        }
        //请求评论
        if ((task = HttpTaskManager.getInstance().newDynamicTask(userDynamic.getSourceType(), 0, 20)) != null) {
            dataStore.enqueue(task);
        }
    }

    /**
     * 页面初始化
     */
    private void initView() {
        this.leftButton = (ImageView) findViewById(R.id.left_bt);
        this.titleText = (TextView) findViewById(R.id.kk_title_text);
        this.rightButton = (ImageView) findViewById(R.id.right_bt);
        this.commentInput = (EditText) findViewById(R.id.inputText);
        this.commitInput = (EditText) findViewById(R.id.input_commit);
        expressionButton = (ImageView) findViewById(R.id.expression);
        publishButton = (Button) findViewById(R.id.publication);
        commentList = (ListView) findViewById(R.id.commentlist);
        // Guests see a hint string in the input, and logged-in users get an empty hint.
        if (UserSettings.getInstance().isGuest()) {
            commitInput.setHint(R.string.kk_comment_detail_vistor_hint);
        } else {
            commitInput.setHint("");
        }
        emoView = (RoomEmoView) findViewById(R.id.roomemo);
        toastView = (TextView) findViewById(R.id.toastitem);
        // Must be created before initTopItem, because LevelBadgeHelper receives it there.
        dynamicHelper = new DynamicCallback(MessageDetailedImage.this);
        if (focusComment) {
            commitInput.setFocusable(true);
            commitInput.setFocusableInTouchMode(true);
            commitInput.requestFocus();
            commitInput.requestFocusFromTouch();
        }
        // Must exist before initTopItem, which adds the header view to it with addTopView. Both
        // inputs and the publish button are passed in so the adapter can drive the comment row.
        commentAdapter = new CommentAdapter(MessageDetailedImage.this, userDynamic, commentInput, publishButton, commitInput);
        commentList.setAdapter(commentAdapter);
        commitInput.addTextChangedListener(new CommitTextWatcher(this));
        // The popup is anchored on the screen's root layout. showMorePopup reuses this one manager
        // instead of creating one per tap.
        detailPopup = new PopupManager(findViewById(R.id.dynamic_detail));
        // Builds the reward label strings from user settings before any reward UI can be opened.
        initRewardData();
        //加载本页面的控制
        titleText.setText(getResources().getString(R.string.kk_dynamic_detail));
        leftButton.setOnClickListener(new LeftButtonClickListener(this));
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        emoView.setEmoClickListener(emoClickListener);

        publishButton.setOnClickListener(new PublishClickListener(this));
        expressionButton.setOnClickListener(new ExpressionClickListener(this));
        commentInput.setOnTouchListener(new InputTouchListener(this));
        commitInput.setOnTouchListener(new CommitInputTouchListener(this));
        commentList.setOnTouchListener(new CommentListTouchListener(this));

        //初始化头部的信息
        initTopItem();
        // Runs last, because results come back through onMsg, which uses commentAdapter,
        // toastView and the inputs.
        loadComments();
    }

    /**
     * 详细信息的控制
     */
    public final void showMorePopup() {
        // Skipped while the screen is closing. If the popup is already showing a
        // PopupViewProvider, nothing happens, so repeated taps don't stack or reattach the same
        // kind of content.
        if (isFinishing()) return;
        if (detailPopup != null && detailPopup.isShowing()) {
            final Object content = detailPopup.content;
            if (content instanceof PopupViewProvider) return;
        }
        PopupViewProvider popupViewProvider = new PopupViewProvider(this);
        new MorePopupClickListener(this);
        new MorePopupItemListener(this);
        // The provider is attached before show so the popup opens with this content rather than
        // whatever was attached earlier.
        detailPopup.attach(popupViewProvider);
        detailPopup.show();
    }

    /**
     * 初始化打赏的数据
     */
    private void initRewardData() {
        // Each label index i pairs with description i, so getRewardListDes must have at least as
        // many entries as getRewardListCount, or the loop throws ArrayIndexOutOfBoundsException.
        // An empty label array gives a single row of zero strings.
        rewardLabels = UserSettings.getInstance().getRewardListCount();
        String[] tempTexts = UserSettings.getInstance().getRewardListDes();
        defaultTexts = new String[]{""};
        rewardTexts = new String[1][rewardLabels.length];
        for (int i = 0; i < rewardLabels.length; i++) {
            rewardTexts[0][i] = "\u2764x" + rewardLabels[i] + "  " + tempTexts[i];
        }
    }

    /**
     * 初始化Item Top.
     */
    private void initTopItem() {
        // A single ImageRequest named "picture" whose memory cache size comes from ApiHelper. Both
        // loaders below get caches created from it.
        imageCache = new ImageRequest("picture");
        imageCache.memCacheSize = ApiHelper.getMemoryCacheSize(MessageDetailedImage.this);
        // The target size is display width times density, by four thirds of that width times
        // density. For example, width 360 at density 2.0 gives 720 by 960. The width is cast to
        // int after the multiply.
        this.imageLoader = new BitmapLoader(this,
                (int) (AppConfig.displayWidth * AppConfig.density),
                (int) (AppConfig.displayWidth * 4 / 3 * AppConfig.density));
        imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);
        imageLoader.setImageCache(ImageCacheFactory.create(this, imageCache));
        this.headLoader = new BitmapLoader(this, 0, 0);
        headLoader.setLoadingImage(R.drawable.kk_default_head_bg);
        headLoader.setImageCache(ImageCacheFactory.create(this, imageCache));
        /***** Item's level *****/
        UserProfile profile = new UserProfile();
        // The profile carries only a nickname, taken from the post's getUrl value, which is also
        // shown as the user name. It is handed with dynamicHelper and size 30 to the helper that
        // formats level content.
        profile.setNickName(userDynamic.getUrl());
        rewardHelper = new LevelBadgeHelper(this, dynamicHelper, 30.0F, profile);

        this.topItemView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.kk_dynamic_comment_top_item, null);
        topItemHolder = new TopItemHolder(this);
        topItemHolder.userPhoto = (ImageView) topItemView.findViewById(R.id.userphoto);
        topItemHolder.userName = (TextView) topItemView.findViewById(R.id.username);
        topItemHolder.actorLevel = (ImageView) topItemView.findViewById(R.id.qlgrade);
        topItemHolder.richLevel = (ImageView) topItemView.findViewById(R.id.dwgrade);
        topItemHolder.rewardsView = topItemView.findViewById(R.id.rewards);
        topItemHolder.content = (TextView) topItemView.findViewById(R.id.content);
        topItemHolder.date = (TextView) topItemView.findViewById(R.id.date);
        topItemHolder.mediaLength = (TextView) topItemView.findViewById(R.id.medialength);
        topItemHolder.rewardsNum = (TextView) topItemView.findViewById(R.id.rewardsnum);
        topItemHolder.photoLayout = (FrameLayout) topItemView.findViewById(R.id.messagephotolayout);
        topItemHolder.mediaControl = topItemView.findViewById(R.id.messagemediacontrol);
        topItemHolder.messagePhoto = (ImageView) topItemView.findViewById(R.id.messagephoto);
        topItemHolder.mediaLoading = (ImageView) topItemView.findViewById(R.id.media_loading);
        topItemHolder.progressBar = (ProgressBar) topItemView.findViewById(R.id.color_progressBar);
        topItemHolder.mediaPlay = (ImageView) topItemView.findViewById(R.id.mediaplay);
        topItemHolder.audioPlay = (ImageView) topItemView.findViewById(R.id.audioplay);
        topItemHolder.videoPlay = (VideoPlayView) topItemView.findViewById(R.id.videoplay);
        videoView = topItemHolder.videoPlay;
        topItemHolder.mediaLayout = (RelativeLayout) topItemView.findViewById(R.id.messagemedia);
        topItemHolder.rewardGuests = (RelativeLayout) topItemView.findViewById(R.id.rewardsguests);
        topItemHolder.rewardsMore = (RelativeLayout) topItemView.findViewById(R.id.rewardsmore);
        topItemHolder.wholeItem = (RelativeLayout) topItemView.findViewById(R.id.wholeitem);
        // Three parallel id arrays of four entries each. Index i in each one addresses the same
        // reward-guest slot: its layout, its avatar image and its count text.
        int[] rewardsguests = new int[]{
                R.id.rewardsguest1, R.id.rewardsguest2, R.id.rewardsguest3,
                R.id.rewardsguest4};
        int[] rewardsguestimg = new int[]{
                R.id.rewardsguestimg1, R.id.rewardsguestimg2,
                R.id.rewardsguestimg3, R.id.rewardsguestimg4};
        int[] rewardguestnum = new int[]{R.id.rewardsnum1, R.id.rewardsnum2,
                R.id.rewardsnum3, R.id.rewardsnum4};
        // These placeholder views only size the arrays at four. The loop below replaces every
        // entry with the real child found in the inflated header, so showRewards can index slots 0
        // to 3.
        topItemHolder.guestLayouts = new RelativeLayout[]{new RelativeLayout(this),
                new RelativeLayout(this), new RelativeLayout(this),
                new RelativeLayout(this)};
        topItemHolder.guestImages = new ImageView[]{new ImageView(this),
                new ImageView(this), new ImageView(this), new ImageView(this)};
        topItemHolder.guestNums = new TextView[]{new TextView(this), new TextView(this),
                new TextView(this), new TextView(this)};
        for (int i = 0; i < rewardsguests.length; i++) {
            topItemHolder.guestLayouts[i] = (RelativeLayout) topItemView
                    .findViewById(rewardsguests[i]);
            topItemHolder.guestImages[i] = (ImageView) topItemView
                    .findViewById(rewardsguestimg[i]);
            topItemHolder.guestNums[i] = (TextView) topItemView
                    .findViewById(rewardguestnum[i]);
        }


        /***** messageItem show *****/
        topItemHolder.messagePhoto.setOnClickListener(photoClickListener);
        // getQuality picks the header layout. Values 0 and 8 show the photo frame and then branch
        // on getPlayMode. Value 1 shows just the photo. Any other value leaves the frame as the
        // layout defines it.
        switch (userDynamic.getQuality()) {
            case 0:
            case 8:
                topItemHolder.photoLayout.setVisibility(View.VISIBLE);
                // Play mode 1 loads the photo. Mode 2 adds an audio control over the photo. Mode 3
                // shows the video view. Modes 4 and 5 show a play button over the photo or a fixed
                // background. Any other mode shows nothing extra.
                switch (userDynamic.getPlayMode()) {
                    case 1:
                        topItemHolder.messagePhoto.setVisibility(View.VISIBLE);
                        imageLoader.setLoadingImage(R.drawable.kk_dynamic_deafult_bg);
                        imageLoader.loadImage(userDynamic.getLogoUrl(),
                                topItemHolder.messagePhoto);
                        break;
                    case 2:
                        topItemHolder.messagePhoto.setVisibility(View.VISIBLE);
                        topItemHolder.progressBar.setVisibility(View.INVISIBLE);
                        imageLoader.setLoadingImage(R.drawable.kk_dynamic_deafult_bg);
                        imageLoader.loadImage(userDynamic.getLogoUrl(),
                                topItemHolder.messagePhoto);
                        topItemHolder.mediaControl = topItemView
                                .findViewById(R.id.messagemediacontrol);
                        topItemHolder.mediaControl.setVisibility(View.VISIBLE);
                        topItemHolder.mediaLayout = (RelativeLayout) topItemView
                                .findViewById(R.id.messagemedia);
                        topItemHolder.audioPlay = (ImageView) topItemView
                                .findViewById(R.id.audioplay);
                        topItemHolder.audioPlay.setVisibility(View.VISIBLE);
                        // The layout must give audioPlay an AnimationDrawable, or this cast
                        // throws. Stopping it and turning off one-shot leaves it idle until
                        // played, and then looping.
                        audioAnimation = (AnimationDrawable) topItemHolder.audioPlay
                                .getDrawable();
                        audioAnimation.stop();
                        audioAnimation.setOneShot(false);
                        topItemHolder.mediaControl.setOnClickListener(new AudioClickListener(this));
                        // The post's getNickname value is passed as the media source. The progress
                        // bar, animation, loading icon and layout are handed over so the player
                        // can update them itself. Mode 4/5 passes null for the animation and 2 as
                        // the last argument instead of 1.
                        mediaPlayer = new DynamicPlayer(
                                userDynamic.getNickname(), topItemHolder.progressBar,
                                audioAnimation, topItemHolder.mediaLoading,
                                topItemHolder.mediaLayout, 1);
                        break;
                    case 3:
                        // The video view gets the default display and the same getNickname value
                        // as its data source. onPause, onResume and onDestroy act on it only while
                        // it is visible.
                        topItemHolder.videoPlay.setVisibility(View.VISIBLE);
                        topItemHolder.videoPlay.setDisplay(getWindowManager()
                                .getDefaultDisplay());
                        topItemHolder.videoPlay.setDataSource(userDynamic
                                .getNickname());
                        break;
                    case 4:
                    case 5:
                        topItemHolder.messagePhoto.setVisibility(View.VISIBLE);
                        // A null logo URL skips the loader and sets the fixed chart background
                        // directly.
                        if (userDynamic.getLogoUrl() != null) {
                            imageLoader
                                    .setLoadingImage(R.drawable.kk_dynamic_default_chart_bg_5);
                            imageLoader.loadImage(userDynamic.getLogoUrl(),
                                    topItemHolder.messagePhoto);
                        } else {
                            topItemHolder.messagePhoto
                                    .setImageResource(R.drawable.kk_dynamic_default_chart_bg_5);
                        }
                        topItemHolder.progressBar = (ProgressBar) topItemView
                                .findViewById(R.id.color_progressBar);
                        topItemHolder.progressBar.setVisibility(View.VISIBLE);
                        topItemHolder.mediaControl = (FrameLayout) topItemView
                                .findViewById(R.id.messagemediacontrol);
                        topItemHolder.mediaControl.setVisibility(View.VISIBLE);
                        topItemHolder.mediaLayout = (RelativeLayout) topItemView
                                .findViewById(R.id.messagemedia);
                        // Kept in a field so onPause can reset this icon to the play image when it
                        // pauses mode-4 playback.
                        mediaPlayButton = topItemHolder.mediaPlay;
                        topItemHolder.mediaPlay.setVisibility(View.VISIBLE);
                        topItemHolder.mediaControl.setOnClickListener(new MediaClickListener(this));
                        mediaPlayer = new DynamicPlayer(
                                userDynamic.getNickname(), topItemHolder.progressBar, null,
                                topItemHolder.mediaLoading, topItemHolder.mediaLayout, 2);

                        // Only modes 4 and 5 get a play listener. The audio player in mode 2 has
                        // none.
                        mediaPlayer.setPlayListener(new MediaPlayListener(this));
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                topItemHolder.photoLayout.setVisibility(View.VISIBLE);
                topItemHolder.messagePhoto.setVisibility(View.VISIBLE);
                imageLoader.setLoadingImage(R.drawable.kk_dynamic_deafult_bg);
                imageLoader.loadImage(userDynamic.getLogoUrl(),
                        topItemHolder.messagePhoto);
                break;
        }

        //head
        if (TextUtils.isEmpty(userDynamic.getCoverUrl())) {
            // With no cover URL, the avatar falls back to a drawable chosen by getOffset: 1 picks
            // the men's default and any other value the women's.
            topItemHolder.userPhoto.setImageResource(userDynamic.getOffset() == 1 ? R.drawable.kk_default_avatar_big_men
                    : R.drawable.kk_default_avatar_big_women);
        } else {
            headLoader.loadImage(userDynamic.getCoverUrl(),
                    topItemHolder.userPhoto);
        }
        //name
        if (userDynamic.getUrl() != null)
            topItemHolder.userName.setText(userDynamic.getUrl());
        //content
        if (userDynamic.getName() != null && rewardHelper.applyLevelContent(topItemHolder.content, userDynamic.getName())) {
            // When applyLevelContent returns true for the content, the photo is forced visible
            // with the level-update background, replacing any image chosen in the switch above.
            topItemHolder.messagePhoto.setVisibility(View.VISIBLE);
            topItemHolder.messagePhoto.setImageResource(R.drawable.kk_dynamic_level_update_bg2);
        }

        // setText runs before applyLevelContent, so the helper works on text already in the view.
        // If LevelBadgeHelper.isTextOnly reports true, the whole photo frame is removed from
        // layout with GONE.
        if (userDynamic.getName() != null) {
            topItemHolder.content.setText(userDynamic.getName());
            rewardHelper.applyLevelContent(topItemHolder.content, userDynamic.getName());
            if (LevelBadgeHelper.isTextOnly(userDynamic.getName())) {
                topItemHolder.photoLayout.setVisibility(View.GONE);
            }
        }
        // level
        topItemHolder.actorLevel.setBackgroundResource(MeshowUtils
                .getNameActorLevelIcon(userDynamic.getVolume()));
        // Both level icons map post values to drawables: getVolume for the actor icon and
        // getBrightness for the rich icon. The media length comes from getLastUpdateTime and the
        // reward count from getSpeed.
        topItemHolder.richLevel
                .setBackgroundResource(MeshowUtils
                        .getRichLevelIcon(userDynamic
                                .getBrightness()));

        // length
        topItemHolder.mediaLength.setText(MeshowUtils
                .formatDuration(userDynamic.getLastUpdateTime()));
        // time
        topItemHolder.date.setText(MeshowUtils.formatDynamicTime(MessageDetailedImage.this,
                userDynamic.getTimestamp()));
        // count
        topItemHolder.rewardsNum
                .setText(MeshowUtils.formatWithGrouping((long) userDynamic
                        .getSpeed()));
        // The post is stored as the view's tag so rewardClickListener can read it from the clicked
        // view without a field lookup.
        topItemHolder.rewardsView.setTag(userDynamic);
        topItemHolder.rewardsView.setOnClickListener(rewardClickListener);

        // The loading indicator starts hidden, whatever mode was set up. The players passed it in
        // are then responsible for showing it.
        topItemHolder.mediaLoading.setVisibility(View.GONE);
        topItemView.setOnClickListener(itemClickListener);
        // The header joins the adapter only after every child is filled in, and becomes the list's
        // top row.
        commentAdapter.addTopView(topItemView);

            /* resize  */
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topItemHolder.photoLayout
                .getLayoutParams();
        // The frame is set to full width and three quarters of that in height, using integer
        // division. For example, 1080 gives 810, and 1081 also gives 810. The cast above requires
        // the frame's parent to be a RelativeLayout.
        layoutParams.width = screenWidth;
        layoutParams.height = (screenWidth * 3 / 4);
        topItemHolder.photoLayout.setLayoutParams(layoutParams);
    }

    /**
     * 显示赠送用户
     */
    public final void showRewards() {
        // A null or empty list hides the whole guest row. Only a non-empty list reaches the slot
        // loop.
        if (rewardList == null) {
            topItemHolder.rewardGuests.setVisibility(View.GONE);
            return;
        }
        if (rewardList.size() <= 0) {
            topItemHolder.rewardGuests.setVisibility(View.GONE);
            return;
        }
        topItemHolder.rewardGuests.setVisibility(View.VISIBLE);
        // Slot i gets the avatar and count of entry i. Only four slots exist, so the list must
        // hold at most four users. Slots past the list size keep whatever visibility they already
        // had.
        for (int i = 0; i < rewardList.size(); ++i) {
            topItemHolder.guestLayouts[i].setVisibility(View.VISIBLE);
            headLoader.loadImage(
                    ((RewardUser) rewardList.get(i)).avatarUrl,
                    topItemHolder.guestImages[i]);
            int count = ((RewardUser) rewardList.get(i)).rewardCount;
            // The count is shown as "x" followed by MeshowUtils.formatCount of the value, e.g. "x"
            // plus the formatted 12.
            topItemHolder.guestNums[i].setText("x"
                    + MeshowUtils.formatCount(count));
        }
        // rewardTotal is the full number of rewarding users, not the list size. For example, 6
        // shows the "more" marker and makes the whole item open the full list. Exactly 4 hides the
        // marker with INVISIBLE, which still keeps its space in the layout.
        if (rewardTotal > 4) {
            topItemHolder.rewardsMore.setVisibility(View.VISIBLE);
            topItemHolder.wholeItem.setOnClickListener(new RewardsMoreClickListener(this));
        } else {
            topItemHolder.rewardsMore.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) sets the result, and super then handles the
        // key as usual. The extras match finishWithResult, so callers read one format.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent data = new Intent();
            data.putExtra("positionDetailed", position);
            data.putExtra("rewards", rewardCount);
            data.putExtra("comment", commentCount);

            setResult(RESULT_OK, data);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 程序退出的时候停止视频播放
     */
    @Override
    protected void onPause() {
        // commentAdapter being non-null shows initView ran, so the players exist if their modes
        // created them.
        super.onPause();
        // A visible video is paused. In mode 4 the player is paused only if playing, and the play
        // icon is restored. In mode 2 the animation is stopped, reset to its first frame and the
        // player stopped. Mode 5 and other modes leave the player as it is.
        if (commentAdapter != null) {
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                videoView.pause();
            }
            if (mediaPlayer != null) {
                if (userDynamic.getPlayMode() == 4) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayButton
                                .setImageResource(R.drawable.kk_dynamic_details_shuoshuo_play);
                    }
                } else if (userDynamic.getPlayMode() == 2) {
                    // Selecting frame 0 after stop makes the audio icon show its resting image
                    // instead of the frame it stopped on.
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                    mediaPlayer.stop();
                }
            }
        }
    }

    /**
     * 程序加载的时候加载
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only a visible video resumes on return. Audio and mode-4 playback stay stopped or paused
        // until the user taps them.
        if (commentAdapter != null) {
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                videoView.resume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering comes first, before uiHandler is cleared below, because onMsg calls
        // uiHandler.obtainMessage. Clearing the key keeps a second unregister from running.
        if (listenerKey != null) {
            EventBus.getInstance().unregister(listenerKey);
        }
        listenerKey = null;
        // The video view is looked up by id again rather than through the videoView field, and
        // released only when visible.
        VideoPlayView videoView = (VideoPlayView) this
                .findViewById(R.id.videoplay);
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.release();
        }
        // The adapter is released and dropped, so any later test of commentAdapter in the
        // lifecycle methods sees null.
        if (commentAdapter != null) {
            commentAdapter.release();
            commentAdapter = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Flushing drops tasks still queued by loadComments, so none run after the screen is gone.
        if (dataStore != null) {
            dataStore.flush();
        }
        // Removing all callbacks and messages with a null token clears every pending update
        // message before the handler reference is dropped.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // Clears the photo loader's cache and then drops the loader. headLoader is left as it is.
        if (imageLoader != null) {
            imageLoader.getImageCache().clearCache();
        }
        imageLoader = null;
    }

    @Override
    public final void onMsg(Message2 msg) {
        // Each case below checks msg.rc, where 0 means success. UI updates that need the list go
        // through uiHandler message codes. Toasts and input resets run right here.
        switch (msg.type) {

            case 10006012: {
                // Success needs a LivePlayState payload. The reward list goes to both this field
                // and the adapter. rewardTotal comes from getRetryCount and rewardCount from
                // getSpeed, then code 4 is posted. Any failure only shows the top-rewards failure
                // toast.
                if (msg.rc == 0
                        && msg.obj != null) {
                    Message message = uiHandler.obtainMessage();
                    LivePlayState dynamicObj = (LivePlayState) msg.obj;
                    rewardList = dynamicObj.getPlaylist();
                    commentAdapter.setRewardList(rewardList);
                    rewardTotal = dynamicObj.getRetryCount();
                    rewardCount = dynamicObj.getSpeed();
                    message.what = 4;
                    uiHandler.sendMessage(message);
                } else {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_dynamic_rewardstop4_failed);
                }
                break;
            }
            case 10006013: {
                // On success the payload and msg.intArg are forwarded with code 5. Unlike the case
                // above, a null obj is still posted. Code 103 and every other failure show the
                // same reward-failed toast.
                if (msg.rc == 0) {
                    Message message = uiHandler.obtainMessage();
                    message.what = 5;
                    message.obj = msg.obj;
                    message.arg1 = msg.intArg;
                    // A null or empty strArg becomes 0, and "15" becomes 15. A non-numeric string
                    // makes Integer.parseInt throw NumberFormatException here, before anything is
                    // posted.
                    message.arg2 = msg.strArg == null
                            || msg.strArg.equalsIgnoreCase("") ? 0 : Integer
                            .parseInt(msg.strArg);
                    uiHandler.sendMessage(message);
                } else if (msg.rc == 103) {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_dynamic_reward_failed);
                } else {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_dynamic_reward_failed);
                }
                break;
            }
            case 10006005: {
                // The toast view is hidden whatever the outcome, so an earlier notice does not
                // stay over the result.
                toastView.setVisibility(View.GONE);
                // On success the compact commitInput comes back and the expanded commentInput is
                // hidden. The text and hint are cleared, the button label is reset and the
                // keyboard is closed. The new comment payload is then posted with code 2.
                if (msg.rc == 0) {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_dynamic_comment_sucess);
                    commitInput.setVisibility(View.VISIBLE);
                    commentInput.setVisibility(View.GONE);
                    commitInput.setText("");
                    commitInput.setHint("");
                    publishButton
                            .setText(R.string.kk_dynamic_comment_bt);
                    MeshowUtils.hideKeyboard(MessageDetailedImage.this,
                            commentInput);
                    Message message = uiHandler.obtainMessage();
                    message.what = 2;
                    message.obj = msg.obj;
                    uiHandler.sendMessage(message);
                } else {
                    // On failure only the hint is cleared. Any text the user typed stays in the
                    // input so it can be sent again.
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_dynamic_comment_filed);
                    commentInput.setHint("");
                }
                break;
            }
            case 10006007: {
                // Same shape as the reward case: a non-null payload on success is posted with code
                // 3, along with intArg and the parsed strArg. Code 103 and other failures share
                // one toast.
                if (msg.rc == 0
                        && msg.obj != null) {
                    Message message = uiHandler.obtainMessage();
                    message.what = 3;
                    message.obj = msg.obj;
                    message.arg1 = msg.intArg;
                    message.arg2 = msg.strArg == null
                            || msg.strArg.equalsIgnoreCase("") ? 0 : Integer
                            .parseInt(msg.strArg);
                    uiHandler.sendMessage(message);
                } else if (msg.rc == 103) {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_dynamic_parse_filed);
                } else {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_dynamic_parse_filed);
                }
                break;
            }
            // Only a toast shows for this result, success or failure. No state changes.
            case 10003016: {
                if (msg.rc == 0) {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_news_report_success);
                } else {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_news_report_fail);
                }
                break;
            }

            // A successful delete returns just the deleteDetailed flag, without position or
            // counts, and closes the screen. A failure only shows a toast and the screen stays.
            case 10006003: {
                if (msg.rc == 0) {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_news_delete_success);
                    Intent data = new Intent();
                    deleted = true;
                    data.putExtra("deleteDetailed", deleted);

                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    MeshowUtils.showShortToastRes(MessageDetailedImage.this,
                            R.string.kk_news_deltet_fail);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示删除或举报的操作弹框
     */
    void showOperationPopup() {
        MeshowUtils.hideKeyboard(this, commitInput);
        // Created once, anchored on the screen's own layout, then reused for later taps.
        if (morePopup == null) {
            morePopup = new PopupManager(findViewById(R.id.dynamic_detail));
        }
        // A new menu is built only when the popup is hidden or shows other content, so a second
        // tap while the menu is open does nothing.
        if (!morePopup.isShowing() || !(morePopup.content instanceof OperationMenuView)) {
            // Comparing the post's user id with the current actor id picks the label. The owner
            // gets the delete entry and anyone else gets the report entry, with one click listener
            // handling both.
            OperationMenuView operationPopup = new OperationMenuView(this,
                    userDynamic.getUserId() == UserSettings.getInstance().getActorId()
                            ? R.string.kk_photo_operation_delete : R.string.kk_room_mem_list_report);
            operationPopup.clickListener = new OperationClickListener(this);
            morePopup.attach(operationPopup);
            morePopup.showAtBottom(Gravity.BOTTOM);
        }
    }

    /**
     * Closes the keyboard and the emoticon panel and shows the plain input again.
     */
    final void closeInput() {
        // Both inputs hide the keyboard because either may hold focus. The emoticon panel is
        // hidden only while shown.
        MeshowUtils.hideKeyboard(this, commentInput);
        MeshowUtils.hideKeyboard(this, commitInput);
        if (emoView != null && emoView.isShown()) {
            emoView.hide();
        }
        // The expanded input collapses back to the compact one only when it is visible and empty.
        // A typed draft keeps the expanded input on screen.
        if (commentInput.getVisibility() == View.VISIBLE && commentInput.getText().length() == 0) {
            commentInput.setVisibility(View.GONE);
            commitInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the same result as the back key and closes the screen.
     */
    final void finishWithResult() {
        // Extra keys match onKeyDown, and setResult runs before finish so the caller receives
        // them.
        Intent data = new Intent();
        data.putExtra("positionDetailed", position);
        data.putExtra("rewards", rewardCount);
        data.putExtra("comment", commentCount);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 跳转登录界面
     */
    void startLogin() {
        Intent loginIntent;
        // The login class is loaded by name. If it can't be loaded, the stack trace is printed and
        // this screen stays open. Otherwise login starts and this screen finishes.
        try {
            loginIntent = new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startActivity(loginIntent);
        finish();
    }

    /**
     * 余额不足提示
     */
    void showNoMoneyDialog() {
        boolean handled;
        // Account state 0 opens the account dialog with -1 and the actor id, and marks the case
        // handled even when the screen is finishing and no dialog appears. Any other state falls
        // through to the low-balance dialog.
        if (UserSettings.getInstance().getAccountState() == 0) {
            if (!isFinishing()) {
                new AccountDialog(this, -1, UserSettings.getInstance().getActorId()).show();
            }
            handled = true;
        } else {
            handled = false;
        }
        if (!handled) {
            // The dialog offers the give-money action as the positive button and a plain cancel.
            // The title is the app name and the message is the not-enough-money string.
            MessageDialogBuilder builder = new MessageDialogBuilder(this);
            builder.title = getString(R.string.app_name);
            builder.message = getString(R.string.kk_not_enough_money);
            builder.setPositiveButton(R.string.kk_give_money, new GiveMoneyClickListener(this))
                    .setNegativeButton(R.string.kk_cancel, null);
            // Passing false keeps the dialog from being dismissed by cancel, and the cancel
            // listener is still set for when a cancel does occur.
            builder.setCancelable(Boolean.valueOf(false));
            builder.cancelListener = new MoneyDialogCancelListener(this);
            builder.create().show();
        }
    }

}
