/*
 * Builds and drives a three-tab popup for a room: an info panel with profile, next-show time,
 * notice and follow state, a seat panel and a park panel. createView inflates the layout once and
 * shows the info tab; tab clicks go through setTab, which slides the indicator and calls
 * setContent to show and fill one panel. Seat and park lists are static and shared: updateSeats
 * and updateParks replace them and post to a static handler, which redraws only the visible panel.
 * As an EventBus listener it turns car-list, follow and unfollow results into dialogs, requests,
 * settings changes and button states, and release unregisters it and drops its views.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.http.socket.ChatMessageSender;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.ParkCarInfo;
import com.galmeto.meshow.room.RoomSeatInfo;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.MessageListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RoomInfoPopLayout implements PopupContent, MessageListener {

    static final String logTag = RoomInfoPopLayout.class.getSimpleName();

    // 别人看的个人信息
    private UserProfile roomInfo;
    /**
     * Used for inflating, strings and toasts; when it is a ChatRoom the constructor also builds
     * the default room actions from it.
     */
    Context context;
    private boolean living;
    /**
     * Handed to SimpleDateFormat when the room is not live, so it is read as milliseconds since
     * the epoch.
     */
    private long nextStartTime;
    private String notice;
    /**
     * Key returned by EventBus.register in the constructor; release unregisters with it and then
     * clears it.
     */
    private String registrationId;

    /**
     * Static, so every popup instance shares these lists; items are RoomSeatInfo and ParkCarInfo,
     * read by index as slot positions.
     */
    static ArrayList seats = null;
    static ArrayList parks = null;

    /**
     * Text color of the selected tab; grayColor marks the other two.
     */
    private final int pinkColor = Color.parseColor("#ff5db1");
    private final int grayColor = Color.parseColor("#969696");

    /**
     * Null until createView inflates the layout and again after release; bind and createView both
     * test it.
     */
    private View rootView;

    private TextView infoTab;
    private TextView seatTab;
    private TextView parkTab;
    private View tabIndicator;
    private View infoContent;
    private View seatContent;
    private View parkContent;

    /**
     * 0 before createView and after release, otherwise 1 (info), 2 (seats) or 3 (parks); the
     * handler redraws a list only when its tab matches, and setContent compares against it before
     * setTab updates it.
     */
    int currentTab = 0;

    /**
     * Never created in this class; it is only dismissed here, when the car list answer arrives or
     * on release.
     */
    ProgressDialog progressDialog;

    /**
     * Sends the price request built for parking a single car; when null that request is not sent.
     */
    ChatMessageSender popupCallback;

    /**
     * Buffered tasks flushed by releaseHelper.
     */
    TaskBuffer seatHelper = new TaskBuffer();

    /**
     * Package-visible listeners can be reached by the helper classes of this package; the private
     * ones are read only inside this class.
     */
    ChatRoomBackKeyAction tabListener;
    ChatRoomBackAction seatListener;
    private NoCarBuyDialog dismissListener;
    View.OnClickListener infoClickListener;
    ChatRoomReleaseAction closeListener;
    View.OnClickListener parkClickListener;
    View.OnClickListener applyClickListener;
    View.OnClickListener followListener;
    private View.OnClickListener shareListener;
    private View.OnClickListener reportListener;
    private View.OnClickListener shopListener;
    private View.OnClickListener videoPauseListener;

    public RoomInfoPopLayout(Context context, final UserProfile info,
                             ChatMessageSender sender, boolean isLiving, long nextStartTime,
                             String notice, boolean isVip) {
        this.context = context;
        this.living = isLiving;
        this.nextStartTime = nextStartTime;
        this.notice = notice;
        roomInfo = info;
        this.popupCallback = sender;
        // The handler is static, so each new popup replaces it and later list updates reach only
        // the newest instance.
        handler = new PopLayoutHandler(this);
        // Built by the room, the popup gets the room's visitor checks, no-car dialog and owner
        // card; the setters below may replace them.
        if (context instanceof ChatRoom) {
            ChatRoom room = (ChatRoom) context;
            tabListener = new ChatRoomBackKeyAction(room);
            seatListener = new ChatRoomBackAction(room);
            dismissListener = new NoCarBuyDialog(room);
            closeListener = new ChatRoomReleaseAction(room);
        }
        registrationId = EventBus.getInstance().register(this);
    }

    /**
     * Assigned only in the constructor, so updateSeats or updateParks with updateNow set need a
     * popup to have been built first.
     */
    private static Handler handler;

    /**
     * Flushes the buffered seat tasks; release does not touch seatHelper, so this is a separate
     * call.
     */
    public final void releaseHelper() {
        seatHelper.flush();
    }

    /**
     * Clears the previous seat list before adopting the new one, so anyone still holding the old
     * list sees it empty; with null input the cleared old list stays in place. When updateNow is
     * set it posts what 1, and the handler redraws only if the seat tab is showing.
     */
    public static void updateSeats(ArrayList seatInfo, boolean updateNow) {
        if (seats != null) {
            seats.clear();
        }

        if (seatInfo != null) {
            seats = seatInfo;
        }

        if (seats != null) {
            if (updateNow) {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
    }

    /**
     * Same steps as updateSeats for the park list, posting what 2, which redraws only while the
     * park tab is showing.
     */
    public static void updateParks(ArrayList parkInfo, boolean updateNow) {
        if (parks != null) {
            parks.clear();
        }

        if (parkInfo != null) {
            parks = parkInfo;
        }

        if (parks != null) {
            if (updateNow) {
                Message msg = handler.obtainMessage(2);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Setters without a bind call only store the listener for code that reads it later; those with
     * one also apply it at once to an already built button.
     */
    public final void setTabListener(ChatRoomBackKeyAction listener) {
        tabListener = listener;
    }

    public final void setSeatListener(ChatRoomBackAction listener) {
        seatListener = listener;
    }

    public final void setDismissListener(NoCarBuyDialog listener) {
        dismissListener = listener;
    }

    public final void setInfoClickListener(View.OnClickListener listener) {
        infoClickListener = listener;
    }

    public final void setCloseListener(ChatRoomReleaseAction closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Also read by setContent, which rebinds the car button each time the info tab is filled.
     */
    public final void setParkClickListener(View.OnClickListener listener) {
        parkClickListener = listener;
        bind(R.id.room_car_btn, listener);
    }

    public final void setApplyClickListener(View.OnClickListener listener) {
        applyClickListener = listener;
    }

    /** the follow / unfollow toggle of the info tab */
    public final void setFollowListener(View.OnClickListener listener) {
        followListener = listener;
    }

    public final void setShareListener(View.OnClickListener listener) {
        shareListener = listener;
        bind(R.id.room_share_btn, listener);
    }

    public final void setReportListener(View.OnClickListener listener) {
        reportListener = listener;
        bind(R.id.room_report_btn, listener);
    }

    public final void setShopListener(View.OnClickListener listener) {
        shopListener = listener;
        bind(R.id.room_shop_btn, listener);
    }

    public final void setVideoPauseListener(View.OnClickListener listener) {
        videoPauseListener = listener;
        bind(R.id.room_video_pause_btn, listener);
    }

    /** A listener set once the view is built goes on its button at once. */
    private void bind(int buttonId, View.OnClickListener listener) {
        if (rootView != null) {
            rootView.findViewById(buttonId).setOnClickListener(listener);
        }
    }

    /**
     * Runs for every EventBus message; only three types are handled and the rest are only logged.
     */
    @Override
    public final void onMsg(Message2 msg) {

        Log.d(logTag, "onMsg:" + msg.type);

        // own car list received for parking
        if (msg.type == 10005013) {
            int pos = msg.arg;
            // arg carries the park slot index; a negative index drops the answer before the
            // progress dialog is dismissed.
            if (pos < 0) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A nonzero error code shows the mapped error text and ends here.
            if (msg.errorCode != 0) {
                Log.d(logTag, "get my cars failed:" + msg.errorCode);
                MeshowUtils.showShortToastRes(context,
                        ApiHelper.getErrorMessageRes(msg.errorCode));
                return;
            }

            // A missing or empty list falls through to the no-car dialog at the end.
            if (msg.data != null && ((ArrayList<Car>) msg.data).size() != 0) {

                ArrayList<Car> cars = (ArrayList<Car>) msg.data;

                for (Car car : cars) {
                    Log.d(logTag, String.valueOf(car));
                }

                int carSize = cars.size();

                Log.d(logTag, "pos:" + pos + " carSize=" + carSize);

                // The slot index is checked against the shared park list before use, since that
                // list can be replaced by updateParks.
                if (parks == null || pos < 0 || pos >= parks.size()) {
                    Log.d(logTag, "park failed: mRoomPark data error");
                    return;
                }

                ParkCarInfo park = (ParkCarInfo) parks.get(pos);

                // One car on a free slot (count 0) is parked at once; more than one car opens the
                // car selector, which carries a price dialog for the slot; one car on a taken slot
                // opens the price dialog below. Example: two cars at slot 0 open the selector
                // whatever the count.
                if (carSize == 1 && park.count == 0) {
                    Log.v(logTag, "one car and park it");
                    // The request uses the 1-based slot number and a price of 0, so slot index 2
                    // is sent as 3.
                    String url = ApiHelper.getPriceMsg(pos + 1, 0,
                            cars.get(0).carType);
                    if (popupCallback != null) {
                        popupCallback.send(url);
                    }
                    return;
                }

                if (carSize > 1) {
                    CarSelectorDialog dialog = new CarSelectorDialog(this);
                    dialog.cars = cars;
                    dialog.priceDialog = new ParkCarPriceDialog(this, park, pos);
                    dialog.show();
                } else if (park.count != 0) {
                    // The minimum offer is rank plus price; with rank 300 and price 100 both the
                    // label and the price view show 400, and the price view's tag keeps 400 as an
                    // Integer apart from the money suffix.
                    int curPrice = park.rank;
                    Log.d(logTag,
                            "park.getState 1 and show price dialog curPrice="
                                    + curPrice);
                    // show price dialog
                    final Dialog priceDialog = new Dialog(context,
                            R.style.Theme_KKDialog);
                    // Outside touches do not cancel the price dialog.
                    priceDialog.setCanceledOnTouchOutside(false);
                    View contentView = LayoutInflater.from(context).inflate(
                            R.layout.kk_room_grab_seat_dialog, null);
                    TextView minSeatPrice = (TextView) contentView
                            .findViewById(R.id.sofa_min_price);
                    minSeatPrice.setText(context.getString(
                            R.string.kk_room_park_car_min_price, curPrice
                                    + park.price + ""));
                    final TextView priceView = (TextView) contentView
                            .findViewById(R.id.num_edit);
                    priceView.setText(curPrice + park.price
                            + context.getString(R.string.kk_money));
                    priceView.setTag(Integer.valueOf(curPrice + park.price));
                    priceView.setOnClickListener(new PriceIncrementListener(this, priceView, park));

                    contentView.findViewById(R.id.cancel_btn)
                            .setOnClickListener(new CancelDialogListener(this, priceDialog));
                    contentView.findViewById(R.id.ok_btn)
                            .setOnClickListener(new CarPriceConfirmListener(this, priceView, pos, cars, priceDialog));
                    priceDialog.setContentView(contentView);
                    priceDialog.show();
                }

            } else {
                Log.v(logTag, "no car getted");
                // With no car, the no-car dialog is shown if a dismiss listener is set.
                if (dismissListener != null) {
                    dismissListener.showNoCarDialog();
                }
            }

        } else if (msg.type == 10003001) {
            // follow result
            if (msg.errorCode == 0) {
                // On success the followed id is recorded, the stored follow count rises by one and
                // the button switches to its cancel state; infoContent is read here, so createView
                // must already have run.
                Log.v(logTag, "follow success");
                MeshowUtils.showShortToastRes(context, R.string.kk_follow_success);
                UserSettings.getInstance().addFollowId(
                        roomInfo.getUserId());
                int followCount = UserSettings.getInstance().getFollowCount();
                followCount++;
                UserSettings.getInstance().setFollowCount(followCount);
                ImageView attentionIcon = (ImageView) infoContent
                        .findViewById(R.id.attention_icon);
                TextView attentionTxt = (TextView) infoContent
                        .findViewById(R.id.attention_txt);
                attentionIcon
                        .setImageResource(R.drawable.kk_room_cancel_attention_icon);
                attentionTxt.setText(R.string.kk_cancel_attention);
            } else {
                // On failure the toast shows the mapped message, a colon and the raw error code.
                int resId = ApiHelper.getErrorMessageRes(msg.errorCode);
                MeshowUtils.showShortToast(context, context.getString(resId) + ":" + msg.errorCode);
            }
        } else if (msg.type == 10003002) {
            // cancel follow result
            if (msg.errorCode == 0) {
                // Mirror of the follow branch: remove the id, lower the stored count by one,
                // restore the follow icon and text.
                MeshowUtils.showShortToastRes(context, R.string.kk_cancel_attention);

                UserSettings.getInstance().removeFollowId(
                        roomInfo.getUserId());
                int followCount = UserSettings.getInstance().getFollowCount();
                followCount--;
                UserSettings.getInstance().setFollowCount(followCount);

                ImageView attentionIcon = (ImageView) infoContent
                        .findViewById(R.id.attention_icon);
                TextView attentionTxt = (TextView) infoContent
                        .findViewById(R.id.attention_txt);
                attentionIcon
                        .setImageResource(R.drawable.kk_room_attention_icon);
                attentionTxt.setText(R.string.kk_attention);
            } else {
                int resId = ApiHelper.getErrorMessageRes(msg.errorCode);
                MeshowUtils.showShortToast(context, context.getString(resId) + ":" + msg.errorCode);
            }
        }
    }

    /**
     * Inflates and wires the layout once; later calls return the same view until release clears
     * rootView.
     */
    public final View createView() {

        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.kk_room_info_pop, null);

            infoTab = (TextView) rootView.findViewById(R.id.tab_info);
            seatTab = (TextView) rootView.findViewById(R.id.tab_seat);
            parkTab = (TextView) rootView.findViewById(R.id.tab_park);

            tabIndicator = rootView.findViewById(R.id.tab_idxview);

            infoContent = rootView.findViewById(R.id.tab_content_1);
            seatContent = rootView.findViewById(R.id.tab_content_2);
            parkContent = rootView.findViewById(R.id.tab_content_3);

            // Only the info panel starts visible.
            infoContent.setVisibility(View.VISIBLE);
            seatContent.setVisibility(View.GONE);
            parkContent.setVisibility(View.GONE);

            RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) tabIndicator
                    .getLayoutParams();
            // Centers the 56dp indicator within one third of the screen; with a 720px width and
            // density 2 the margin is (240 - 112) / 2 = 64px.
            p.leftMargin = (int) ((AppConfig.screenWidth / 3 - 56 * AppConfig.density) / 2);
            tabIndicator.setLayoutParams(p);

            // currentTab is still 0 here, so setContent passes its same-tab guard and fills the
            // info panel; setting currentTab first would leave that panel unfilled.
            setContent(1, infoContent);

            currentTab = 1;

            infoTab.setOnClickListener(new SelectTab1Listener(this));
            seatTab.setOnClickListener(new SelectTab2Listener(this));
            parkTab.setOnClickListener(new SelectTab3Listener(this));
        }
        return rootView;
    }

    /**
     * Ignores a click on the tab already shown or while the indicator is still sliding.
     */
    private synchronized void setTab(int position) {
        Log.v(logTag, "setTab:" + currentTab + " -> " + position);

        if (currentTab == position) {
            return;
        }

        if (tabIndicator.getAnimation() != null
                && !tabIndicator.getAnimation().hasEnded()) {
            return;
        }

        // Animation
        TranslateAnimation animation = new TranslateAnimation(
                (currentTab - 1) * AppConfig.screenWidth / 3, (position - 1)
                * AppConfig.screenWidth / 3, 0.0f, 0.0f);

        // The indicator slides from the old third to the new one: from tab 1 to tab 3 on a 720px
        // screen it moves from 0 to 480px over 250 ms, and fill-after keeps it there because its
        // layout margin is never changed.
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        tabIndicator.startAnimation(animation);

        // Content
        switch (position) {
            case 1:
                infoTab.setTextColor(pinkColor);
                seatTab.setTextColor(grayColor);
                parkTab.setTextColor(grayColor);
                setContent(1, infoContent);
                break;
            case 2:
                infoTab.setTextColor(grayColor);
                seatTab.setTextColor(pinkColor);
                parkTab.setTextColor(grayColor);
                setContent(2, seatContent);
                break;
            case 3:
                infoTab.setTextColor(grayColor);
                seatTab.setTextColor(grayColor);
                parkTab.setTextColor(pinkColor);
                setContent(3, parkContent);
                break;
        }

        // Updated only after setContent, whose guard compares the requested tab with the one still
        // recorded here.
        currentTab = position;
    }

    /**
     * Does nothing when the tab is already current; otherwise shows one panel, hides the other two
     * and fills the shown one.
     */
    private synchronized void setContent(int position, View contentView) {

        Log.d(logTag, "setContent " + position + " mCurTabIdx= " + currentTab);

        if (position == currentTab) {
            return;
        }

        View rootView = null;

        switch (position) {
            case 1:
                infoContent.setVisibility(View.VISIBLE);
                seatContent.setVisibility(View.GONE);
                parkContent.setVisibility(View.GONE);

                // This local rootView shadows the field and points at the info panel.
                rootView = contentView;

                Log.v(logTag, "setRoomInfo:" + living);

                TextView name = (TextView) rootView.findViewById(R.id.name);
                name.setText(roomInfo.getNickName());
                ImageView levelIcon = (ImageView) rootView
                        .findViewById(R.id.level_icon);
                levelIcon.setImageResource(MeshowUtils
                        .getNameActorLevelIcon(roomInfo.getActorLevel()));
                TextView nextPlay = (TextView) rootView
                        .findViewById(R.id.next_play);

                // Only a user of type 1 gets a next-show line; others hide it while keeping its
                // space.
                if (roomInfo.getType() == 1) {

                    if (!living) {

                        // English locales get a month-name date with year and seconds; other
                        // locales get a pattern built from localized month and day words, without
                        // year or seconds.
                        if (context.getResources().getConfiguration().locale
                                .getLanguage().equals("en")) {
                            SimpleDateFormat timeformat = new SimpleDateFormat(
                                    "MMM dd,yyyy HH:mm:ss");
                            // Formatting the long value treats it as milliseconds since the epoch.
                            String time = timeformat.format(nextStartTime);
                            nextPlay.setText(context.getString(
                                    R.string.kk_room_next_start, time));
                        } else {
                            SimpleDateFormat timeformat = new SimpleDateFormat(
                                    "MM" + context.getString(R.string.kk_month)
                                            + "dd"
                                            + context.getString(R.string.kk_day)
                                            + " HH:mm");
                            String time = timeformat.format(nextStartTime);

                            nextPlay.setText(context.getString(
                                    R.string.kk_room_next_start, time));
                        }
                    } else {
                        // While live, the line shows the live-now text in place of a time.
                        nextPlay.setText(context.getString(
                                R.string.kk_room_next_start,
                                context.getString(R.string.kk_namecard_live_now)));
                    }

                } else {
                    nextPlay.setVisibility(View.INVISIBLE);
                }

                TextView noticeContent = (TextView) rootView
                        .findViewById(R.id.notice_content);
                noticeContent.setText(notice);

                final int userId = roomInfo.getUserId();

                // The follow button's starting state comes from the stored actor tags for this
                // user id.
                boolean isActorTagged = UserSettings.getInstance().isActorTagSet(userId);

                ImageView attentionIcon = (ImageView) rootView
                        .findViewById(R.id.attention_icon);
                TextView attentionTxt = (TextView) rootView
                        .findViewById(R.id.attention_txt);
                if (isActorTagged) {
                    attentionIcon
                            .setImageResource(R.drawable.kk_room_cancel_attention_icon);
                    attentionTxt.setText(R.string.kk_cancel_attention);
                } else {
                    attentionIcon
                            .setImageResource(R.drawable.kk_room_attention_icon);
                    attentionTxt.setText(R.string.kk_attention);
                }

                rootView.findViewById(R.id.attention_layout)
                        .setOnClickListener(new AttentionClickListener(this));

                // The follow button is hidden when the shown user id equals the stored actor id.
                if (UserSettings.getInstance().getActorId() == userId) {
                    rootView.findViewById(R.id.attention_layout).setVisibility(
                            View.GONE);
                }

                rootView.findViewById(R.id.tab1_info_layout)
                        .setOnClickListener(new CloseClickListener(this));
                // Room actions of the info tab: buy a car, share, report, shop, and the video
                // pause switch.
                rootView.findViewById(R.id.room_car_btn).setOnClickListener(parkClickListener);
                // A listener still null here clears that button's handler; a setter called later
                // rebinds it through bind.
                rootView.findViewById(R.id.room_share_btn).setOnClickListener(shareListener);
                rootView.findViewById(R.id.room_report_btn).setOnClickListener(reportListener);
                rootView.findViewById(R.id.room_shop_btn).setOnClickListener(shopListener);
                rootView.findViewById(R.id.room_video_pause_btn).setOnClickListener(videoPauseListener);

                // The apply area shows only when the actor tag is 0 and the shown user is the
                // stored actor; otherwise it is hidden and gets no new listener.
                if (UserSettings.getInstance().getActorTag() == 0
                        && userId == UserSettings.getInstance().getActorId()) {
                    rootView.findViewById(R.id.room_apply_layout)
                            .setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.room_apply_layout)
                            .setOnClickListener(new ApplyClickListener(this));
                } else {
                    rootView.findViewById(R.id.room_apply_layout)
                            .setVisibility(View.GONE);
                }

                break;
            case 2:
                infoContent.setVisibility(View.GONE);
                seatContent.setVisibility(View.VISIBLE);
                parkContent.setVisibility(View.GONE);

                // A tab switch redraws from the cached list with fromNet false; the handler's
                // redraws after a list update pass true.
                setSeats(false);

                break;
            case 3:
                infoContent.setVisibility(View.GONE);
                seatContent.setVisibility(View.GONE);
                parkContent.setVisibility(View.VISIBLE);

                setPark(false);

                break;
        }
    }

    // seat mode
    private void setSeats(boolean fromNet) {
        // Without a seat list the slots keep what they show. Otherwise each child of the avatar
        // row is one slot, paired by index with the name, button and donate rows, and gets seat i
        // when the list is that long.
        if (seats == null) {
            return;
        }

        Log.v(logTag, "setSeats");

        final LinearLayout avatarLayout = (LinearLayout) seatContent
                .findViewById(R.id.avatar_layout);
        LinearLayout nameLayout = (LinearLayout) seatContent
                .findViewById(R.id.name_layout);
        LinearLayout btnLayout = (LinearLayout) seatContent
                .findViewById(R.id.btn_layout);
        LinearLayout donateLayout = (LinearLayout) seatContent
                .findViewById(R.id.seat_layout);

        // The row's child count bounds the loop, so extra seats are ignored and missing ones leave
        // slots free; 5 views and 3 seats leave slots 3 and 4 free.
        final int childSize = avatarLayout.getChildCount();
        Log.v(logTag, "avatarLayout size = " + childSize);
        GrabSeatClickListener seatClickListener = new GrabSeatClickListener(this);

        int seatsSize = seats.size();

        for (int i = 0; i < childSize; i++) {
            final RoomSeatAvatar avatar = (RoomSeatAvatar) avatarLayout
                    .getChildAt(i);
            TextView name = (TextView) nameLayout.getChildAt(i);
            Button btn = (Button) btnLayout.getChildAt(i);
            ImageView donate = (ImageView) donateLayout.getChildAt(i);

            RoomSeatInfo seat = null;

            if (i >= 0 && i < seatsSize) {
                seat = (RoomSeatInfo) seats.get(i);
            }

            Log.d(logTag, "seat = " + seat);

            // Every view of a slot carries its index as tag, so the one shared
            // GrabSeatClickListener can tell which slot was hit.
            avatar.setTag(Integer.valueOf(i));

            donate.setTag(Integer.valueOf(i));
            btn.setTag(Integer.valueOf(i));
            donate.setOnClickListener(seatClickListener);
            avatar.setOnClickListener(seatClickListener);
            btn.setOnClickListener(seatClickListener);

            // A seat counts as taken only with a nonzero userId; a taken slot shows avatar and
            // name, a free slot hides the avatar and blanks the name.
            if (seat != null && seat.userId != 0) {
                avatar.setVisibility(View.VISIBLE);

                avatar.setAvatarPath(seat.avatarUrl, seat.gender, fromNet);

                name.setVisibility(View.VISIBLE);
                name.setText(seat.name);

                btn.setBackgroundResource(R.drawable.kk_room_grabed_btn);
                continue;
            } else {
                avatar.setVisibility(View.INVISIBLE);

                name.setText("");

                btn.setBackgroundResource(R.drawable.kk_room_grab_free_btn);
            }
        }
    }

    /**
     * Same slot layout as setSeats, for parks; isPost is passed on to each image load task.
     */
    private void setPark(boolean isPost) {
        Log.d(logTag, "setPark:" + isPost);
        if (parks == null) {
            return;
        }

        final LinearLayout parkLayout = (LinearLayout) parkContent
                .findViewById(R.id.park_layout);
        LinearLayout nameLayout = (LinearLayout) parkContent
                .findViewById(R.id.name_layout);
        LinearLayout btnLayout = (LinearLayout) parkContent
                .findViewById(R.id.btn_layout);

        final int childSize = parkLayout.getChildCount();
        int parksSize = parks.size();

        Log.d(logTag, childSize + "," + parksSize);

        GrabParkClickListener parkClickListener = new GrabParkClickListener(this);

        for (int i = 0; i < childSize; i++) {
            final ImageView img = (ImageView) parkLayout.getChildAt(i);
            TextView name = (TextView) nameLayout.getChildAt(i);
            Button btn = (Button) btnLayout.getChildAt(i);

            // Keyed tags hold the slot index and whether the press came from the button (true) or
            // the image (false), so one GrabParkClickListener serves both; the image's plain tag
            // stays free for its load task.
            btn.setTag(R.string.kk_room_grab_park_pos_tag, Integer.valueOf(i));
            btn.setTag(R.string.kk_room_grab_park_is_pressed_from_btn, Boolean.valueOf(true));

            img.setTag(R.string.kk_room_grab_park_pos_tag, Integer.valueOf(i));
            img.setTag(R.string.kk_room_grab_park_is_pressed_from_btn, Boolean.valueOf(false));

            img.setOnClickListener(parkClickListener);
            btn.setOnClickListener(parkClickListener);

            ParkCarInfo park = null;

            if (i >= 0 && i < parksSize) {
                park = (ParkCarInfo) parks.get(i);
            }

            Log.d(logTag, "getState:" + (park == null ? 0 : park.count));

            Log.d(logTag, "park=" + park);

            // A slot is taken when its count is nonzero.
            if (park != null && park.count != 0) {
                Log.d(logTag, "getState 1");
                name.setVisibility(View.VISIBLE);
                name.setText(park.userName);

                btn.setBackgroundResource(R.drawable.kk_room_grabed_btn);

                // skip reloading when the same car image is already loading
                if (img.getTag() != null && img.getTag() instanceof CarImageLoadTask) {
                    Log.d(logTag, "|1");
                    CarImageLoadTask carTask = (CarImageLoadTask) img.getTag();
                    if (carTask.url != null) {
                        Log.d(logTag, "|2");
                        if (carTask.url.equals(park.carThumbUrl)) {
                            continue;
                        } else {
                            carTask.cancel(true);
                        }
                    }
                }
                Log.d(logTag, "|3");
                CarImageLoadTask task = new CarImageLoadTask(this, img,
                        isPost);

                task.execute(new String[] { park.carThumbUrl });

            } else {
                Log.d(logTag, "getState 0");
                // Clearing the tag makes the next taken state start a fresh load instead of
                // matching an old task.
                img.setImageResource(R.drawable.kk_room_park_free);
                img.setTag(null);

                name.setText("");

                btn.setBackgroundResource(R.drawable.kk_room_grab_free_btn);
            }
        }
    }

    /**
     * Drops queued redraws from the static handler, leaves the event bus, dismisses the progress
     * dialog and nulls the views and several listeners; with currentTab at 0, later handler
     * messages redraw nothing and createView would inflate again.
     */
    public final void release() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        EventBus.getInstance().unregister(registrationId);
        registrationId = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        infoTab = null;
        seatTab = null;
        parkTab = null;
        rootView = null;
        tabListener = null;
        seatListener = null;
        dismissListener = null;
        infoClickListener = null;
        followListener = null;
        shareListener = null;
        reportListener = null;
        shopListener = null;
        videoPauseListener = null;
        currentTab = 0;
    }

    @Override
    public final int getXOffset() {
        return 0;
    }

    @Override
    public final int getYOffset() {
        // Places the popup 169dp above the bottom of the screen; with height 1280 and density 2
        // the offset is 1280 - 338 = 942.
        return (int) (AppConfig.screenHeight - 169 * AppConfig.density);
    }

    @Override
    public final int getWidth() {
        // FILL_PARENT makes the popup span the full width.
        return ViewGroup.LayoutParams.FILL_PARENT;
    }

    @Override
    public final int getAnimationStyle() {
        return (R.style.KKRoomPopupLoginAnimation);
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(
                android.R.color.transparent);
    }

    // package-level entry points for the helper classes of this popup
    static void refreshSeats(RoomInfoPopLayout host, boolean fromNet) {
        // PopLayoutHandler calls these with true after a list update, reaching the private redraw
        // methods.
        host.setSeats(fromNet);
    }

    static void refreshPark(RoomInfoPopLayout host, boolean isPost) {
        host.setPark(isPost);
    }

    // image view for one car entry, with 3dp horizontal margins
    static ImageView createCarItemView(RoomInfoPopLayout host) {
        // At density 2 each side margin is 6px.
        ImageView view = new ImageView(host.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (3 * AppConfig.density), 0,
                (int) (3 * AppConfig.density), 0);
        view.setLayoutParams(params);
        return view;
    }

    static void selectTab(RoomInfoPopLayout host, int position) {
        // Goes through setTab, so the same-tab and running-animation guards apply.
        host.setTab(position);
    }
}
