/*
 * Turns app requests into queued HttpTask objects, runs each one as an HTTP GET on TaskWorker
 * threads, parses the JSON reply and posts the result as a Message2 on the EventBus. The factory
 * methods give a task a type code and parameters and pass it to enqueueTask, which adds it under
 * lock, may start another worker and wakes the waiting workers. takeTask lets a worker claim the
 * first task still in state 0 and mark it running. Most Ex handlers read the parameters back,
 * build a URL through ApiHelper or the CDN pattern, fetch it with executeGet and drop the reply if
 * the task has stopped running meanwhile, so removeTask can cancel work already in flight. The
 * login and registration handlers also store the user, token and login type in UserSettings, and
 * handleTaskByLogined puts tasks that need a token back at the end of the queue until a token
 * exists.
 */
package com.galmeto.meshow.http;

import android.text.TextUtils;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.ConnectRequest;
import com.galmeto.meshow.data.BaseLoginRequest;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.data.PropItem;
import com.galmeto.meshow.data.LoginInfo;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.data.RegisterTask;
import com.galmeto.meshow.data.RegisterTaskList;
import com.galmeto.meshow.parser.SignParser;
import com.galmeto.meshow.parser.BaseParser;
import com.galmeto.meshow.parser.CommentParser;
import com.galmeto.meshow.http.parser.DynamicDetailParser;
import com.galmeto.meshow.parser.GiftParser;
import com.galmeto.meshow.parser.LuckIdParser;
import com.galmeto.meshow.parser.MerchantParser;
import com.galmeto.meshow.parser.ContentRatioParser;
import com.galmeto.meshow.parser.PropsParser;
import com.galmeto.meshow.http.parser.RegisterParser;
import com.galmeto.meshow.http.parser.RoomListParser;
import com.galmeto.meshow.parser.TopUserParser;
import com.galmeto.meshow.parser.RawJsonParser;
import com.galmeto.meshow.parser.FamilyMemberParser;
import com.galmeto.meshow.parser.UserProfileParser;
import com.galmeto.meshow.parser.UserInfoParser;
import com.galmeto.meshow.parser.VipPriceParser;
import com.galmeto.meshow.parser.ShowMoneyParser;
import com.galmeto.meshow.parser.LoginParser;
import com.galmeto.meshow.parser.PhotoParser;
import com.galmeto.meshow.parser.MoneyParser;
import com.galmeto.meshow.parser.LoginParser2;
import com.galmeto.meshow.parser.RewardListParser;
import com.galmeto.meshow.parser.TagCodeParser;
import com.galmeto.meshow.parser.ShopCarsResult;
import com.galmeto.meshow.parser.CarsResult;
import com.galmeto.meshow.parser.CouponResult;
import com.galmeto.meshow.parser.CommentListResult;
import com.galmeto.meshow.parser.NewsResult;
import com.galmeto.meshow.parser.UserDynamicResult;
import com.galmeto.meshow.room.mode.RoomMessageCenter;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

/**
 * Queues HTTP tasks for the worker threads and runs their requests.
 */
public final class HttpTaskManager {

    /**
     * Prefix of the cached JSON URLs built by getGiftListEx, getRankListEx and getUserRankListEx.
     * Each appends a cache path such as M/3, an /I/ interface id, a /P/ parameter string and
     * /json.js.
     */
    private static final String CDN_BASE_URL = "http://www.live-cdn.example/CDN/output/";

    /**
     * Holds both the waiting tasks (state 0) and those a worker has claimed, because takeTask
     * marks a task without removing it. Only removeTask, clearQueues and handleTaskByLogined take
     * tasks out, so its size counts running tasks too. It is guarded by lock everywhere except in
     * handleTaskByLogined.
     */
    Queue taskQueue = null;

    /**
     * TaskWorker threads started through startWorker. enqueueTask compares its size with the queue
     * length to decide whether to start one more worker, and stops adding at four.
     */
    List workers = null;

    /**
     * Monitor for taskQueue and workers. takeTask waits on it and enqueueTask calls notifyAll on
     * it after each successful add.
     */
    Object lock = new Object();

    private static HttpTaskManager instance = null;

    /** Set after a successful login so that the next 10006102 task is skipped. */
    Boolean loginPending = false;

    /**
     * Creates the manager on the first call, which also starts its first worker thread through the
     * constructor. Every later call returns the same object.
     */
    public static HttpTaskManager getInstance() {
        if (instance == null) {
            instance = new HttpTaskManager();
        }
        return instance;
    }
    /**
     * Starts with an empty unbounded queue and exactly one worker, so the first queued task is
     * served before enqueueTask has started any further worker.
     */
    private HttpTaskManager() {
    	this.taskQueue = new LinkedBlockingQueue();
    	this.workers = new ArrayList();
    	startWorker();
    }
    /**
     * Drops every queued task and empties the worker list under lock. The tasks' states are not
     * touched, so a handler that is already running still posts its result. With the list at zero,
     * the next enqueueTask sees more tasks than workers and starts a new one. Example: one task
     * queued against zero listed workers gives 1 > 0, so a worker starts.
     */
    public final void clearQueues() {
    	synchronized (lock) {
    		if (this.taskQueue != null) {
    			this.taskQueue.clear();
    		}
    		if (workers != null) {
    			workers.clear();
    		}
		}
    }
    /**
     * Creates a TaskWorker bound to this manager, records it in workers and starts its thread. It
     * is called from the constructor and from enqueueTask while lock is held.
     */
    private void startWorker() {
        TaskWorker t = new TaskWorker(this);
        workers.add(t);
        t.start();
    }

    /**
     * Each factory returns the queued task, or null when enqueueTask refused it as a duplicate or
     * the add failed. The int param carries the SMS type the caller passes.
     */
    public final HttpTask newAuthCodeTask(String phone, int type) {
        HttpTask task;
        // The phone goes in as the string param and the SMS type as the int param. sendSMSEx reads
        // a task in this shape and echoes the phone back in its message.
        task = new HttpTask(10001022);
        task.setParam(phone);
        task.setParam(type);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newBindPhoneTask(String authCode, String phone, int timestamp) {
        HttpTask task;
        task = new HttpTask(10001018);
        task.setParam(authCode);
        // A zero or negative timestamp is not stored at all, so such a task carries only the auth
        // code and the phone.
        if (timestamp > 0) {
            task.setSecondParam(timestamp);
        }
        task.setSecondParam(phone);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newClearNoticeTask(int msgType) {
        HttpTask task;
        task = new HttpTask(10005051);
        task.setParam(msgType);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newLoginTask(String encodedCredentials) {
        // With null credentials the string is rebuilt from the account and password stored in
        // UserSettings through MeshowUtils.buildEncodedCredentials, so a relogin needs no
        // arguments.
        if (encodedCredentials == null) {
            String account = UserSettings.getInstance().getAccount();
            String password = UserSettings.getInstance().getPassword();
            encodedCredentials = MeshowUtils.buildEncodedCredentials(account, password);
        }
        HttpTask task;
        task = new HttpTask(10001013);
        task.setParam(encodedCredentials);
        // loginEx sets encode only when the int param is 0. This 1 therefore makes it send the
        // credential string exactly as built here, without encoding it again.
        task.setParam(1);
        task.setSecondParam(-2);
        // The second int ends up as the stored login type when that is nonzero, and as -2
        // otherwise. loginEx sends it and, for -2, -3 and -4, stores the credentials again after a
        // successful login.
        if (UserSettings.getInstance().getLoginType() != 0) {
            task.setSecondParam(UserSettings.getInstance().getLoginType());
        } else {
            task.setSecondParam(-2);
        }
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Logs in with the given account and the stored password, as newLoginTask does with the
     * stored account.
     */
    public final HttpTask login(String account) {
        return newLoginTask(MeshowUtils.buildEncodedCredentials(account, UserSettings.getInstance().getPassword()));
    }

    /**
     * Login with an explicit login type as the second int and the credential string as given.
     * Unlike newLoginTask, this method sets no int param.
     */
    public final HttpTask newLoginTaskWithType(int firstParam, String secondParam) {
        HttpTask task;
        task = new HttpTask(10001013);
        task.setParam(secondParam);
        task.setSecondParam(firstParam);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * loginEx and verifyCodeEx queue this after a successful login, just before they call
     * createLoginTask.
     */
    final HttpTask newCheckTask() {
        HttpTask task;
        task = new HttpTask(10006105);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newFollowTask(int userId) {
        HttpTask task;
        task = new HttpTask(10003019);
        task.setParam(userId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newManageRoomTask(int userId, int page) {
        HttpTask task = new HttpTask(10003012);
        task.setParam(userId);
        task.setSecondParam(page);
        return enqueueTask(task) ? task : null;
    }

    /**
     * getRankListEx reads rankType as the int and slotType as the second int. A slotType of 0
     * selects the M/3 cache path and any other value selects M/30.
     */
    public final HttpTask newRankListTask(int rankType, int slotType) {
        HttpTask task = new HttpTask(10002004);
        task.setParam(rankType);
        task.setSecondParam(slotType);
        return enqueueTask(task) ? task : null;
    }

    /**
     * A listType of 0 gives type 10002009 and any other value gives 10002010. getGiftListEx uses
     * the same split to choose its interface id and cache path. rankType goes in as the second int
     * and userType as the second string.
     */
    public final HttpTask newGiftRankTask(int listType, int rankType, String userType) {
        HttpTask task = new HttpTask(listType == 0 ? 10002009 : 10002010);
        task.setParam(listType);
        task.setSecondParam(rankType);
        task.setSecondParam(userType);
        return enqueueTask(task) ? task : null;
    }

    public final HttpTask newRoomTask(int userId, int type) {
        HttpTask task;
        task = new HttpTask(10003004);
        task.setParam(userId);
        task.setSecondParam(type);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * The amount travels as text in the string param. getAlipayInfoEx, which handleTaskByLogined
     * runs for type 10005028, parses it back with Integer.parseInt and passes it to
     * ApiHelper.getPayUrl with ownerID and userID.
     */
    public final HttpTask newAlipayInfoTask(int ownerID, int userID, int amount) {
        HttpTask task;
        task = new HttpTask(10005028);
        task.setParam(ownerID);
        task.setSecondParam(userID);
        task.setParam(new StringBuilder().append(amount).toString());
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Type 413 is run by getPayecoInfoEx through handleTaskByLogined once a token exists. The
     * amount is again stored as text and parsed back, and roomsource and socketId fill the two int
     * slots.
     */
    public final HttpTask newPayecoInfoTask(int roomsource, int socketId, int amount) {
        HttpTask task;
        task = new HttpTask(413);
        task.setParam(roomsource);
        task.setSecondParam(socketId);
        task.setParam(new StringBuilder().append(amount).toString());
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * refreshMoneyEx builds its URL without ownerID and posts it back as the message int, so a
     * listener can match the reply to its request.
     */
    public final HttpTask newRefreshMoneyTask(int ownerID) {
        HttpTask task;
        task = new HttpTask(10005030);
        task.setParam(ownerID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * deletePhotoEx casts the object param back to PhotoInfo and, on rc 0, removes that same
     * object from UserSettings.
     */
    public final HttpTask newDeletePhotoTask(PhotoInfo photoInfo) {
        HttpTask task;
        task = new HttpTask(10004002);
        task.setParam(photoInfo);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newFollowStateTask(int userId, int targetId, boolean followed) {
        HttpTask task;
        task = new HttpTask(10003003);
        task.setParam(userId);
        task.setSecondParam(targetId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * updateMyProfileEx builds the URL from this UserProfile and posts the same object back in its
     * message.
     */
    public final HttpTask newUpdateProfileTask(UserProfile userProfile) {
        HttpTask task;
        task = new HttpTask(10005002);
        task.setParam(userProfile);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * multiGift is sent as the text 1 or 0 in the second string param. targetID is also sent as
     * text, while giftID is widened to a long.
     */
    public final HttpTask newSendGiftTask(int giftID, int giftCount, int ownerID, int targetID, boolean multiGift) {
        HttpTask task;
        task = new HttpTask(10006004);
        task.setParam(giftCount);
        task.setParam(Integer.toString(targetID));
        task.setSecondParam(ownerID);
        task.setParam((long) giftID);
        if (multiGift) {
            task.setSecondParam(Integer.toString(1));
        } else {
            task.setSecondParam(Integer.toString(0));
        }
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newReportTask(int recipientID, int senderID, String reportType, String reason) {
        HttpTask task;
        task = new HttpTask(10006012);
        task.setParam(recipientID);
        task.setSecondParam(senderID);
        task.setParam(reportType);
        task.setSecondParam(reason);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newDynamicTask(int lessId, int superId, int number) {
        HttpTask task;
        task = new HttpTask(10006007);
        task.setSecondParam(lessId);
        task.setParam(superId);
        task.setParam(String.valueOf(number));
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newDeleteDynamicTask(int targetId) {
        HttpTask task;
        task = new HttpTask(10006003);
        task.setSecondParam(targetId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newCommentTask(int dynamicId, int action, String content, int locSX, String locSY) {
        HttpTask task;
        task = new HttpTask(10006005);
        task.setParam(dynamicId);
        task.setSecondParam(locSX);
        task.setParam(content);
        task.setSecondParam(locSY);
        // userDynamicCommentEx casts its object param to Integer, and the boxed action set here
        // matches that cast.
        task.setParam(Integer.valueOf(action));
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newVoteTask(int action, int dynamicId, int opType, int voteYes, int userId,
            int voteType) {
        HttpTask task;
        task = new HttpTask(10006013);
        task.setParam(action);
        task.setSecondParam(opType);
        // Fixed order: dynamicId, voteYes, -1, voteType. userDynamicRewardEx reads an int array
        // the same way, index 0 as the post owner's id (sent as toUserId) and index 1 as the vote
        // value.
        task.setParam(new int[] {
                dynamicId, voteYes, -1, voteType
        });
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newDynamicViewTask(int action) {
        HttpTask task;
        task = new HttpTask(10006015);
        task.setSecondParam(action);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newDynamicRefreshTask() {
        HttpTask task;
        task = new HttpTask(10006016);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newPublishTask(String desc, String photoId, int action) {
        HttpTask task;
        task = new HttpTask(10006002);
        task.setSecondParam(desc);
        task.setParam(photoId);
        task.setParam(action);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Uses the same type, 10006002, as newPublishTask. The array order photoId, photoUrl, desc,
     * timestamp matters: userDynamicNewsEx parses index 3 with Long.valueOf as the starting id for
     * NewsResult, so the timestamp has to stay last and be numeric. The int param is fixed at 0.
     */
    public final HttpTask newPublishDetailTask(int type, int i, long timestamp, String photoId,
            String photoUrl, long dynamicId, String desc) {
        HttpTask task;
        task = new HttpTask(10006002);
        task.setParam(0);
        task.setSecondParam(i);
        task.setParam(dynamicId);
        task.setParam(new String[] {
                photoId, photoUrl, desc, String.valueOf(timestamp)
        });
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Returns null and queues nothing while the user is a guest (isGuest). Otherwise a set
     * loginPending is consumed: the flag goes back to false and this one call is skipped. Example:
     * loginEx succeeds, sets the flag, then calls this; the flag is cleared and no 10006102 task
     * is queued, and a later call while the user is no guest queues one.
     */
    private HttpTask createLoginTask(boolean forced) {
        if (UserSettings.getInstance().isGuest()) {
        	return null;
        }
        synchronized (loginPending) {
            if (loginPending) {
            	loginPending = false;
            	return null;
            }
        }
        HttpTask task;
        task = new HttpTask(10006102);
        task.setParam(String.valueOf(false));
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newEditNameTask(int zId) {
        HttpTask task;
        task = new HttpTask(10005001);
        task.setParam(zId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Reads propId and propType from the item, so a null item throws NullPointerException here
     * before anything is queued.
     */
    public final HttpTask newModifyTask(PropItem propItem) {
        HttpTask task;
        task = new HttpTask(10005046);
        task.setParam(propItem.propId);
        task.setSecondParam(propItem.propType);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newGetPhotoTask(int id) {
        HttpTask task;
        task = new HttpTask(10005033);
        task.setParam(id);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newAnimationTask(int id) {
        HttpTask task;
        task = new HttpTask(10005014);
        task.setParam(-1);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * The id is stored as the second int because followFriendEx reads getSecondIntParam. Type
     * 10003001 is listed in handleTaskByLogined, so it waits in the queue until a token exists.
     */
    public final HttpTask newFollowFriendTask(int followedID) {
        HttpTask task;
        task = new HttpTask(10003001);
        task.setSecondParam(followedID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Same shape as the follow task. cancelFollowEx reads the id from the second int param and,
     * like the follow task, only runs once a token exists.
     */
    public final HttpTask newCancelFollowTask(int cancelledID) {
        HttpTask task;
        task = new HttpTask(10003002);
        task.setSecondParam(cancelledID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newRoomLikeTask(int userId, int roomSource) {
        HttpTask task;
        task = new HttpTask(10003013);
        task.setParam(roomSource);
        task.setSecondParam(userId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * openPlatformRegisterEx reads this request back. A request whose open id is null yields no
     * URL.
     */
    public final HttpTask newOpenPlatformRegisterTask(BaseLoginRequest loginRequest) {
        HttpTask task;
        task = new HttpTask(10001006);
        task.setParam(loginRequest);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * sendDevicesInfoEx builds the URL from this request and sets the device-info flag on rc 0. It
     * posts no message either way.
     */
    public final HttpTask newSendDeviceInfoTask(ConnectRequest requestParam) {
        HttpTask task;
        task = new HttpTask(10007003);
        task.setParam(requestParam);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newSystemTask() {
        HttpTask task;
        task = new HttpTask(10009001);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * buyVipEx parses the string param with Integer.parseInt and, on success, the second string
     * param as well, so both texts built here have to be decimal numbers.
     */
    public final HttpTask newBuyVipTask(int ownerID, int socketID, int vipType, int buyMonth) {
        HttpTask task;
        task = new HttpTask(10005010);
        task.setParam(ownerID);
        task.setSecondParam(socketID);
        task.setParam(new StringBuilder().append(vipType).toString());
        task.setSecondParam(new StringBuilder().append(buyMonth).toString());
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newGetCarsTask(int ownerId) {
        HttpTask task;
        task = new HttpTask(10005011);
        task.setParam(ownerId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newBubCarTask(int buyerId) {
        HttpTask task;
        task = new HttpTask(10005012);
        task.setParam(buyerId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * The complete pay URL is built when the task is created and stored as the string param.
     * fillMoneyEx requests exactly that URL, so later changes to these inputs do not affect a task
     * that is already queued.
     */
    public final HttpTask newFillMoneyTask(int ownerID, int userID, String amount, String paySource,
            int payType, int roomSource, int socketID) {
        HttpTask task;
        task = new HttpTask(10005017);
        String url = ApiHelper.getPayUrl(ownerID, userID, amount, paySource, payType, roomSource, socketID);
        task.setSecondParam(roomSource);
        task.setParam(url);
        task.setParam(ownerID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newGetGiftTask(int roomSource) {
        HttpTask task;
        task = new HttpTask(10005019);
        task.setParam(roomSource);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newViewLuckTask(int ownerID) {
        HttpTask task;
        task = new HttpTask(10005052);
        task.setParam(ownerID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Type 10005020 goes through handleTaskByLogined to getTaskListEx, which builds its URL from
     * this int param and echoes it back; here that value is always 2.
     */
    public final HttpTask newGetCoinTask(int ownerId) {
        HttpTask task;
        task = new HttpTask(10005020);
        task.setParam(2);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newCloseRoomTask(int newRoomId) {
        HttpTask task;
        task = new HttpTask(10005021);
        task.setParam(10000003);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * handleTaskByLogined sends type 10005022 to getTaskRewardEx. That handler builds the URL from
     * the int param, lotteryId, and posts it back both as a number and as text.
     */
    public final HttpTask newSetLuckTask(int lotteryId, int ownerId) {
        HttpTask task;
        task = new HttpTask(10005022);
        task.setParam(lotteryId);
        task.setSecondParam(ownerId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newGetRankTask(int userID) {
        HttpTask task;
        task = new HttpTask(10005025);
        task.setParam(userID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * reportEx adds this reason to getReportUrl when it is non-empty. An empty reason falls back
     * to getRoomReportUrl, the same as newReportRoomSimpleTask.
     */
    public final HttpTask newReportRoomTask(int ownerID, int userID, String reason) {
        HttpTask task;
        task = new HttpTask(10003016);
        task.setParam(ownerID);
        task.setSecondParam(userID);
        task.setParam(reason);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }
    
    /**
     * No reason is stored, so reportEx finds the reason empty under TextUtils.isEmpty and uses
     * ApiHelper.getRoomReportUrl with the two ids only.
     */
    public final HttpTask newReportRoomSimpleTask(int ownerID, int userID) {
        HttpTask task;
        task = new HttpTask(10003016);
        task.setParam(ownerID);
        task.setSecondParam(userID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    public final HttpTask newUpdateLuckTask(int ownerID, int userID) {
        HttpTask task;
        task = new HttpTask(10005013);
        task.setParam(ownerID);
        task.setSecondParam(userID);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Type 10003017 (addRoomFlagEx, sent with the room id and the user id as adminId).
     */
    public final HttpTask setRoomAdmin(int userId, int roomId) {
        HttpTask task;
        task = new HttpTask(10003017);
        task.setParam(roomId);
        task.setSecondParam(userId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Account registration; the reply comes as type 10001002 with the new user id as text.
     */
    public final HttpTask newRegisterTask(String userName, String password, long roomId) {
        HttpTask task;
        task = new HttpTask(10001002);
        task.setParam(userName);
        task.setSecondParam(password);
        // registerEx reads this with getLongParam and passes it as the third argument of
        // ApiHelper.getRegisterUrl.
        task.setParam(roomId);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /**
     * Polls whether the quick-register SMS sent at sendTime has arrived (type 40000009).
     */
    public final HttpTask newQuickRegisterTask(String sendTime) {
        HttpTask task;
        task = new HttpTask(40000009);
        task.setParam(sendTime);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /** Phone registration with the SMS code, handled by verifyRegisterCodeEx. */
    public final HttpTask newPhoneRegisterTask(String phone, String code) {
        HttpTask task;
        task = new HttpTask(40000011);
        task.setParam(phone);
        task.setSecondParam(code);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /** Profile change after registering, handled by updateInfoEx (type 10001008). */
    public final HttpTask newModifyUserInfoTask(String avatar, int sex, String nickname) {
        HttpTask task;
        task = new HttpTask(10001008);
        // updateInfoEx reads the avatar as its string param, sex as the int and the nickname as
        // the second string, and passes them to getModifyNicknameUrl under the names roomId,
        // infoType and value.
        task.setParam(avatar);
        task.setParam(sex);
        task.setSecondParam(nickname);
        if (enqueueTask(task)) {
            return task;
        }
        return null;
    }

    /** Waits for a queued task that is not started yet and marks it as running. */
    final HttpTask takeTask() {
        HttpTask tasks = null;
    	synchronized (lock) {
            // Sleeps until enqueueTask calls notifyAll. An interrupt ends the wait and the worker
            // gets null instead of a task.
            while (taskQueue.size() == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException interrupted) {
                    return null;
                }
            }
            // Running tasks stay in the queue, so the scan skips any task whose state is not 0 and
            // claims the first waiting one in queue order. Setting STATE_RUNNING while lock is
            // held keeps two workers from claiming the same task.
            for (HttpTask tmp : (Queue<HttpTask>) taskQueue) {
                if (tmp == null || tmp.getState() != 0) {
                    continue;
                }
                tasks = tmp;
                tmp.setState(HttpTask.STATE_RUNNING);
                break;
            }
            // When every queued task is already claimed, the worker waits once more and then
            // returns null without scanning again; an interrupt here is only logged. Example: one
            // task running and none waiting gives null after the next notify.
            if (tasks == null) {
                try {
                    lock.wait();
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
            }
            return tasks;
        }
    }

    /**
     * Returns whether the task was added. The queue's contains check refuses a task equal to one
     * already queued, and each factory turns false into a null result.
     */
    private boolean enqueueTask(HttpTask task) {
        boolean added = false;
        synchronized (lock) {
            if (!taskQueue.contains(task)) {
                try {
                    taskQueue.add(task);
                    // Grows the pool while queued tasks, running ones included, outnumber workers
                    // and fewer than four exist. Example: with one worker, a second queued task
                    // gives 2 > 1 and starts a second worker; with four workers no more start
                    // however long the queue gets.
                    if ((taskQueue.size() > workers.size()) && workers.size() < 4) {
                        startWorker();
                    }
                    // Wakes all workers blocked in takeTask so that one of them can claim the new
                    // task.
                    lock.notifyAll();
                    added = true;
                } catch (Exception e) {
                    added = false;
                }
            }
        }
        return added;
    }

	/**
	 * Marks the task cancelled before removing it. A handler already inside executeGet then fails
	 * its second state check and returns without posting. A null task is ignored.
	 */
	public final void removeTask(HttpTask task) {
        if (task == null) {
            return;
        }

        synchronized (lock) {
            task.setState(HttpTask.STATE_CANCELLED);
            taskQueue.remove(task);
        }
    }
	
	/**
	 * Runs one GET and returns a wrapper around the open stream and connection only for status
	 * 200; otherwise it returns null. Failures map to codes: 103 for another status, 90 for a
	 * socket error, 91 for a timeout and 92 for any other I/O error. For a positive task type the
	 * code, the HTTP status (-1 if none was read) and errorParam are posted. Example: a timeout
	 * gives Message2(type, 91, -1, errorParam). Type 10006014 returns null without posting
	 * anything.
	 */
	private HttpResponse2 executeGet(String url, int taskType, String errorParam, int connectTimeout, int readTimeout) {
        int errorCode;
        int status = -1;
        HttpResponse2 response = null;

        try {
            URL target = new URL(url);
            HttpURLConnection con = (HttpURLConnection) target.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setRequestProperty("Charset", "utf-8");
            con.connect();

            status = con.getResponseCode();
            if (status == 200) {
                InputStream is = con.getInputStream();
                response = new HttpResponse2(this, is, con);
                errorCode = 0;
            } else {
                errorCode = 103;
            }
        } catch (SocketException socketError) {
            errorCode = 90;
            socketError.printStackTrace();
        } catch (SocketTimeoutException timeout) {
            timeout.printStackTrace();
            errorCode = 91;
        } catch (IOException ioError) {
            ioError.printStackTrace();
            errorCode = 92;
        }

        // Nothing is posted on success or when taskType is zero or negative. Only failures with a
        // positive type reach the EventBus here.
        if (errorCode != 0 && taskType > 0) {
            if (taskType == 10006014) {
                return null;
            }

            EventBus.getInstance().post(new Message2(taskType, errorCode, status, errorParam, null, null));
        }

        return response;
    }

    /**
     * Passes 20000 ms as both the connect timeout and the read timeout.
     */
    private HttpResponse2 executeGetWithConnectTimeout(String url, int taskType, String error, int connectTimeout) {
        return this.executeGet(url, taskType, error, 20000, 20000);
    }

    /**
     * Passes no error parameter, so any failure message carries null as its text.
     */
    private HttpResponse2 executeGetDefault(String url, int taskType) {
        return this.executeGetWithConnectTimeout(url, taskType, (String) null, 20000);
    }

    /**
     * errorParam comes back as the failure message's text, so a listener can tell which request
     * failed. For example, getRankListEx passes the rank type here.
     */
    private HttpResponse2 executeGetWithTimeout(String url, int taskType, String error) {
        return this.executeGetWithConnectTimeout(url, taskType, error, 20000);
    }

    /**
     * Disconnects before closing the stream, and only logs a failure to close. The handlers call
     * this at the end of their normal path after they have posted.
     */
    private static void closeResponse(HttpResponse2 response) {
        if (response.connection != null) {
            response.connection.disconnect();
        }
        try {
            if (response.inputStream != null) {
                response.inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void loginEx(HttpTask task) {
        // Each handler starts with this check, so a task whose state is no longer running sends no
        // request and posts nothing.
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String account = task.getStringParam();
        String password = task.getSecondStringParam();
        int loginType = task.getSecondIntParam();
        // encode is true only when the int param is 0. newLoginTask stores 1 there, so its already
        // encoded credentials are sent as given.
        boolean encode = task.getIntParam() == 0;
        String url = ApiHelper.getLoginUrl(account, password, loginType, encode);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        // Checked again after the request because removeTask may cancel the task while executeGet
        // blocks. The reply is then dropped without any message.
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        LoginParser parser = new LoginParser();
        LoginInfo loginInfo = new LoginInfo();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        if (rc == 0) {
            synchronized (loginPending) {
                loginPending = true;
            }
            // When the logged-in user id differs from the stored one, the device-info flag is
            // cleared. Device info then counts as unsent for the new user until sendDevicesInfoEx
            // gets rc 0.
            if (parser.profile.profile.getUserId() != UserSettings.getInstance().getUserId()) {
                UserSettings.getInstance().setDeviceInfoSent(false);
            }
            UserSettings.getInstance().setUserInfo(parser.profile.profile);
            UserSettings.getInstance().setToken(parser.token);
            UserSettings.getInstance().setLoginType(loginType);
            // Types -2, -3 and -4 keep credentials for a later relogin. These are encoded from
            // account and password when encode is true; otherwise the account string itself is
            // kept, which from newLoginTask already holds encoded credentials. Type 21 stores the
            // account as a platform account instead.
            switch (loginType) {
                case -4:
                case -3:
                case -2: {
                    String credentials = encode ? MeshowUtils.buildEncodedCredentials(account, password) : account;
                    UserSettings.getInstance().setCredentials(credentials);
                    break;
                }
                case 21:
                    UserSettings.getInstance().setPlatformAccount(account, loginType);
                    break;
                default:
                    break;
            }
            // The check task and createLoginTask run only after the user and token are stored, so
            // both see the new login. The loginPending flag set above makes createLoginTask skip
            // its task.
            getInstance().newCheckTask();
            createLoginTask(false);
        }
        // Posted on failure too, carrying the rc, the login type, the account, the password and an
        // empty LoginInfo, so listeners learn the result either way.
        EventBus.getInstance().post(new Message2(task.getType(), rc, loginType, account, password, loginInfo));
        // A separate message of type 2011 follows only when the parser's showNotice flag is set.
        if (parser.showNotice) {
            EventBus.getInstance().post(new Message2(2011, 0, 0, null, null, null));
        }
        parser.clear();
        closeResponse(response);
    }

    /**
     * Posts the new user id as text, the nickname as extra, canInvite as the int and the
     * recommended rooms as the object; the token and user are stored on success.
     */
    final void registerEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getRegisterUrl(task.getStringParam(), task.getSecondStringParam(),
                task.getLongParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        UserInfoParser parser = new UserInfoParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        if (rc == 0) {
            UserSettings.getInstance().setUserInfo(parser.profile);
            UserSettings.getInstance().setToken(parser.token);
            // Copies the room list for the message, or gives null when the parser holds none.
            ArrayList list = parser.roomList != null ? new ArrayList(parser.roomList) : null;
            EventBus.getInstance().post(new Message2(task.getType(), rc, parser.canInvite,
                    String.valueOf(parser.profile.getUserId()), parser.profile.getNickName(), list));
        } else {
            EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, null));
        }
        closeResponse(response);
    }

    /**
     * Posts udpd as text, canInvite as the int and the recommended rooms as the object.
     */
    final void quickRegisterEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getQuickRegisterUrl(task.getStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        UserInfoParser parser = new UserInfoParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // The user and token are stored only on rc 0, but the message goes out in either case with
        // whatever udpd, canInvite and rooms the parser holds.
        if (rc == 0) {
            UserSettings.getInstance().setUserInfo(parser.profile);
            UserSettings.getInstance().setToken(parser.token);
        }
        ArrayList list = parser.roomList != null ? new ArrayList(parser.roomList) : null;
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.canInvite, parser.udpd, null, list));
        closeResponse(response);
    }

    final void openPlatformRegisterEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        BaseLoginRequest request = (BaseLoginRequest) task.getObjectParam();
        // No URL is built when the request or its open id is null, and the null then goes to
        // executeGet.
        String url = request != null && request.getOpenId() != null
                ? ApiHelper.getThirdPartyLoginUrl(request) : null;
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RegisterParser parser = new RegisterParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // On success the open id and platform are stored as the platform account, together with
        // the user and the token. The message int is the parsed user id, or -1 on failure.
        if (rc == 0) {
            UserSettings.getInstance().setUserInfo(parser.userInfo);
            ArrayList list = new ArrayList(parser.list);
            UserSettings.getInstance().setPlatformAccount(request.getOpenId(), request.getPlatform());
            UserSettings.getInstance().setToken(parser.token);
            EventBus.getInstance().post(new Message2(task.getType(), rc, parser.userId, null, null, list));
        } else {
            EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        }
        if (parser.showNotice) {
            EventBus.getInstance().post(new Message2(2011, 0, 0, null, null, null));
        }
        parser.release();
        closeResponse(response);
    }

    final void updateInfoEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String roomId = task.getStringParam();
        int infoType = task.getIntParam();
        String value = task.getSecondStringParam();
        String url = ApiHelper.getModifyNicknameUrl(roomId, infoType, value);
        // Uses the fixed type 10001008 both for executeGet's failure message and for the result,
        // whatever the task's own type is.
        HttpResponse2 response = executeGetDefault(url, 10001008);
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        UserProfile profile = new UserProfile();
        // On failure an empty UserProfile is still posted, so a listener has to check rc before
        // reading it.
        if (rc == 0) {
            profile.setInfoType(infoType);
            profile.setInfoValue(value);
            profile.setRoomId(roomId);
        }
        EventBus.getInstance().post(new Message2(10001008, rc, -1, null, null, profile));
        closeResponse(response);
    }

    final void getMyFansEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getUserListUrl(task.getType(), task.getIntParam(), task.getSecondIntParam());
        // The string param goes out as errorParam and again as the result text, so the reply can
        // be matched to its request.
        HttpResponse2 response = executeGetWithTimeout(url, task.getType(), task.getStringParam());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RoomListParser parser = new RoomListParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        ArrayList list = new ArrayList();
        list.addAll(parser.rooms);
        // total is read before parser.release() is called, and it is posted after that call.
        int total = parser.total;
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, total, task.getStringParam(), null, list));
        closeResponse(response);
    }

    final void getUserDynamicEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int secondInt = task.getSecondIntParam();
        // Both string params must hold decimal numbers. Integer.parseInt throws
        // NumberFormatException otherwise, and that happens before any request is sent.
        int first = Integer.parseInt(task.getStringParam());
        int firstInt = task.getIntParam();
        int page = Integer.parseInt(task.getSecondStringParam());
        String url = ApiHelper.getRecordListUrl(firstInt, secondInt, first, page);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        // Page 0 is parsed into a list with a total. Later pages post the parser's raw result with
        // its TagCode as rc.
        if (page == 0) {
            UserDynamicResult parser = new UserDynamicResult();
            int rc = ApiHelper.parseResponse(response.inputStream, parser);
            EventBus.getInstance().post(new Message2(task.getType(), rc, parser.total, String.valueOf(page), null,
                    new ArrayList(parser.dynamics)));
            parser.release();
        } else {
            RawJsonParser parser = new RawJsonParser();
            ApiHelper.parseResponse(response.inputStream, parser);
            // rc is -1 when no JSON was parsed; otherwise it is the TagCode field, or -1 if that
            // field is missing. Example: a body starting {"TagCode":0 gives rc 0, and the JSON
            // object itself is posted.
            int rc = parser.json2 == null ? -1 : parser.json2.optInt("TagCode", -1);
            EventBus.getInstance().post(new Message2(task.getType(), rc, 0, String.valueOf(page), null,
                    parser.json2));
            parser.json2 = null;
        }
        closeResponse(response);
    }

    final void getUserDynamicByIdEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getNewsCommentUrl(task.getIntParam(), task.getSecondIntParam(),
                task.getStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        DynamicDetailParser parser = new DynamicDetailParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, parser.dynamic));
        // Cleared after posting, so the parser drops its reference to the posted object.
        parser.dynamic = null;
        closeResponse(response);
    }

    final void getUserDiscoveryEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int firstInt = task.getIntParam();
        int secondInt = task.getSecondIntParam();
        String url = ApiHelper.getNewsListUrl(firstInt, secondInt, task.getExtraParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        // Unlike most handlers, this one reports a null response itself, with code 91 and both
        // ints as text. The report comes before the cancel check, so a cancelled task's failure is
        // posted too, and executeGet may already have posted its own failure message.
        if (response == null) {
            EventBus.getInstance().post(new Message2(task.getType(), 91, 0,
                    new StringBuilder().append(firstInt).toString(), String.valueOf(secondInt), null));
            return;
        }
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        UserDynamicResult parser = new UserDynamicResult();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.total,
                new StringBuilder().append(firstInt).toString(), String.valueOf(secondInt),
                new ArrayList(parser.dynamics)));
        parser.release();
        closeResponse(response);
    }

    final void deleteDynamicEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int dynamicId = task.getSecondIntParam();
        String url = ApiHelper.getNewsLikeUrl(dynamicId);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // The dynamic id comes back as the message int, so a listener can tell which entry the rc
        // belongs to.
        EventBus.getInstance().post(new Message2(task.getType(), rc, dynamicId, null, null, null));
        parser.release();
        closeResponse(response);
    }

    final void getCommentListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int secondInt = task.getSecondIntParam();
        int firstInt = task.getIntParam();
        // The ints go to getNewsDetailUrl in the order second, first and are echoed as text in
        // that same order.
        String url = ApiHelper.getNewsDetailUrl(secondInt, firstInt, task.getStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        CommentListResult parser = new CommentListResult();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.total, String.valueOf(secondInt),
                String.valueOf(firstInt), new ArrayList(parser.comments)));
        parser.release();
        closeResponse(response);
    }

    final void userDynamicRewardEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int firstInt = task.getIntParam();
        int secondInt = task.getSecondIntParam();
        // The array needs at least two elements: index 0 is the post owner's id (sent as
        // toUserId) and index 1 the vote value. The same array is posted back.
        int[] values = (int[]) task.getObjectParam();
        int dynamicId = values[0];
        int voteYes = values[1];
        // The token is taken from UserSettings when the request is built, not from the task.
        String url = ApiHelper.getNewsRewardUrl(firstInt, dynamicId, secondInt,
                UserSettings.getInstance().getToken(), voteYes);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        CommentParser parser = new CommentParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // rewardCount comes back as the int, commentCount as the second text and the original
        // array as the object.
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.rewardCount, String.valueOf(secondInt),
                String.valueOf(parser.commentCount), values));
        closeResponse(response);
    }

    final void userDynamicRewardsTop20Ex(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getNewsDeleteUrl(task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TopUserParser parser = new TopUserParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.topUserCount, null, null,
                new ArrayList(parser.topUsers)));
        // The parser's list is cleared and dropped once the message holds its own copy.
        parser.topUsers.clear();
        parser.topUsers = null;
        closeResponse(response);
    }

    final void getRewardsListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getNewsCategoryUrl();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RewardListParser parser = new RewardListParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.rewardCost, null, null,
                new ArrayList(parser.rewards)));
        parser.rewards.clear();
        parser.rewards = null;
        closeResponse(response);
    }

    final void userDynamicNewsEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int firstInt = task.getIntParam();
        int secondInt = task.getSecondIntParam();
        long longValue = task.getLongParam();
        String[] values = (String[]) task.getObjectParam();
        // values[3] must be a decimal long; newPublishDetailTask puts the timestamp there.
        // Long.valueOf throws NumberFormatException otherwise, before any request is sent.
        long lastId = Long.valueOf(values[3]);
        String url = ApiHelper.getPublishUrl(firstInt, secondInt, longValue, values);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        // NewsResult starts from that id. The posted text is its lastId as it stands after
        // parsing, and count is the message int.
        NewsResult parser = new NewsResult(lastId);
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        Message2 message = new Message2(task.getType(), rc, parser.count, String.valueOf(parser.lastId), null,
                null);
        // The same Message2 object goes to RoomMessageCenter first and then to the EventBus.
        RoomMessageCenter.getInstance().onMessage(message);
        EventBus.getInstance().post(message);
        closeResponse(response);
    }

    final void userDynamicCommentEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        // The object param is cast to Integer. A task without a boxed Integer there throws
        // ClassCastException, or NullPointerException when it is null.
        String url = ApiHelper.getNewsPostUrl(task.getIntParam(), ((Integer) task.getObjectParam()).intValue(),
                task.getSecondIntParam(), task.getStringParam(), task.getSecondStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        CommentListResult parser = new CommentListResult();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.total, null, null, null));
        parser.release();
        closeResponse(response);
    }

    /**
     * Takes the room, message id and message type as arguments rather than from the task. roomId
     * is echoed as the message int.
     */
    final void deleteRoomMessageEx(HttpTask task, int roomId, long messageId, int messageType) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getMessageDeleteUrl(roomId, messageId, messageType);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, roomId, null, null, null));
        parser.release();
        closeResponse(response);
    }

    final void viewNameCardEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getUserInfoUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        UserProfileParser parser = new UserProfileParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // Built from the parsed profile before parser.clear() runs.
        UserProfile profile = new UserProfile(parser.profile);
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, profile));
        parser.clear();
        closeResponse(response);
    }

    final void changeLuckIdEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int firstInt = task.getIntParam();
        int secondInt = task.getSecondIntParam();
        String url = ApiHelper.getLuckyUrl(firstInt, secondInt);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // Both ints come back, the first as a number and the second as text, so the reply can be
        // matched to its request.
        EventBus.getInstance().post(new Message2(task.getType(), rc, firstInt, String.valueOf(secondInt), null,
                null));
        parser.release();
        closeResponse(response);
    }

    final void changeCarInEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int carId = task.getIntParam();
        String url = ApiHelper.getUcUrl(carId);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, carId, null, null, null));
        parser.release();
        closeResponse(response);
    }

    final void getOnlineEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getUserAccountUrl();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        // The whole body is read as text with MeshowUtils.readStream and posted with rc fixed at
        // 0; no JSON is checked here.
        EventBus.getInstance().post(new Message2(task.getType(), 0, task.getSecondIntParam(),
                MeshowUtils.readStream(response.inputStream), task.getStringParam(), null));
        closeResponse(response);
    }

    final void getGiftListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int listType = task.getIntParam();
        String userType = task.getSecondStringParam();
        int interfaceId;
        String cachePath;
        // A listType of 0 selects interface 10002009 with cache path M/3; any other value selects
        // 10002010 with M/180.
        if (listType == 0) {
            interfaceId = 10002009;
            cachePath = "M/3";
        } else {
            interfaceId = 10002010;
            cachePath = "M/180";
        }
        StringBuilder params = new StringBuilder();
        params.append("platform-").append(2).append("_userType").append("-").append(userType);
        StringBuilder builder = new StringBuilder();
        // Example: listType 0 and userType 1 give CDN_BASE_URL followed by
        // M/3/I/10002009/P/platform-2_userType-1/json.js.
        builder.append(CDN_BASE_URL).append(cachePath).append("/I/")
                .append(interfaceId).append("/P/").append(params.toString()).append("/json.js");
        String url = builder.toString();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        GiftParser parser = new GiftParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        ArrayList list = new ArrayList();
        list.addAll(parser.giftList);
        // listType comes back as the int and the second int param as text.
        EventBus.getInstance().post(new Message2(task.getType(), rc, listType,
                new StringBuilder().append(task.getSecondIntParam()).toString(), null, list));
        parser.clear();
        closeResponse(response);
    }

    final void getRankListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int rankType = task.getIntParam();
        int slotType = task.getSecondIntParam();
        String cachePath;
        // A slotType of 0 selects the M/3 cache path; any other value selects M/30.
        switch (slotType) {
            case 0:
                cachePath = "M/3";
                break;
            default:
                cachePath = "M/30";
                break;
        }
        StringBuilder params = new StringBuilder();
        // Example: rankType 1 and slotType 0 give CDN_BASE_URL followed by
        // M/3/I/10002004/P/platform-2_rankType-1_slotType-0_count-15/json.js.
        params.append("platform-").append(2).append("_rankType").append("-").append(rankType)
                .append("_slotType").append("-").append(slotType).append("_count").append("-15");
        StringBuilder builder = new StringBuilder();
        builder.append(CDN_BASE_URL).append(cachePath).append("/I/10002004")
                .append("/P/").append(params.toString()).append("/json.js");
        String url = builder.toString();
        // The rank type as text is passed as errorParam, so a failure message carries the rank
        // type it belongs to.
        HttpResponse2 response = executeGetWithTimeout(url, task.getType(),
                new StringBuilder().append(rankType).toString());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RoomListParser parser = new RoomListParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        ArrayList list = new ArrayList();
        list.addAll(parser.rooms);
        EventBus.getInstance().post(new Message2(task.getType(), rc, slotType,
                new StringBuilder().append(rankType).toString(), null, list));
        parser.release();
        closeResponse(response);
    }

    final void getUserRankListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int slotType = task.getIntParam();
        int userId = task.getSecondIntParam();
        StringBuilder params = new StringBuilder();
        // The cache path M/30 and interface 10003013 are fixed here. Example: slotType 0 and
        // userId 7 give M/30/I/10003013/P/platform-2_userId-7_slotType-0_count-10/json.js after
        // CDN_BASE_URL.
        params.append("platform-").append(2).append("_userId").append("-").append(userId)
                .append("_slotType").append("-").append(slotType).append("_count").append("-10");
        StringBuilder builder = new StringBuilder();
        builder.append(CDN_BASE_URL).append("M/30/I/")
                .append(10003013).append("/P/").append(params.toString()).append("/json.js");
        String url = builder.toString();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RoomListParser parser = new RoomListParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        ArrayList list = new ArrayList();
        list.addAll(parser.rooms);
        // slotType is posted twice: once read again as the int and once as text.
        EventBus.getInstance().post(new Message2(task.getType(), rc, task.getIntParam(),
                new StringBuilder().append(slotType).toString(), null, list));
        parser.release();
        closeResponse(response);
    }

    final void searchRoomEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getSearchUrl(task.getStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RoomListParser parser = new RoomListParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        ArrayList list = new ArrayList(parser.rooms);
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.total, null, null, list));
        parser.release();
        closeResponse(response);
    }

    final void getVipPricesEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getAnchorListUrl();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        VipPriceParser parser = new VipPriceParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null,
                new ArrayList(parser.vipList)));
        parser.clear();
        closeResponse(response);
    }

    final void getUserFamilyEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getFamilyUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        FamilyMemberParser parser = new FamilyMemberParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // The grade is posted as the second text, the family id as the int, the family name as the
        // first text and the member state boxed as the object.
        String count = new StringBuilder().append(parser.memberGrade).toString();
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.familyId, parser.familyName, count,
                Integer.valueOf(parser.memberState)));
        parser.clear();
        closeResponse(response);
    }

    final void getShopCarsEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getPropListUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        ShopCarsResult parser = new ShopCarsResult();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.total, null, null,
                new ArrayList(parser.cars)));
        parser.release();
        closeResponse(response);
    }

    final void getMyPropsEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getUserStatusUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        PropsParser parser = new PropsParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null,
                new ArrayList(parser.propList)));
        parser.release();
        closeResponse(response);
    }

    final void viewLuckIdEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getUserRankUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        LuckIdParser parser = new LuckIdParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null,
                new ArrayList(parser.getLuckIds())));
        parser.release();
        closeResponse(response);
    }

    final void getRecommendListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getRecommendListUrl();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RoomListParser parser = new RoomListParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        List list = new ArrayList();
        list.addAll(parser.rooms);
        // total is read before release, and the string param is echoed as text, the same way
        // getMyFansEx does it.
        int total = parser.total;
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, total, task.getStringParam(), null, list));
        closeResponse(response);
    }

    final void getStarListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getUserCoinUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        GiftParser parser = new GiftParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        ArrayList list = new ArrayList();
        list.addAll(parser.giftList);
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, list));
        parser.clear();
        closeResponse(response);
    }

    final void getFillPreferentialEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getFillPreferentialUrl();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        ContentRatioParser parser = new ContentRatioParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // The int param is echoed as text; ratio goes out as the int and the parsed content as the
        // object.
        String source = new StringBuilder().append(task.getIntParam()).toString();
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.ratio, source, null, parser.content));
        parser.clear();
        closeResponse(response);
    }

    final void getPhotoEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getFansUrl(task.getIntParam(), task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        PhotoParser parser = new PhotoParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // The int param comes back as the message int, and the parser's URL list is cleared after
        // the message copies it.
        EventBus.getInstance().post(new Message2(task.getType(), rc, task.getIntParam(), null, null,
                new ArrayList(parser.photoUrls)));
        parser.photoUrls.clear();
        closeResponse(response);
    }

    final void getCarsEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getLiveEndUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        CarsResult parser = new CarsResult();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, task.getSecondIntParam(), null, null,
                new ArrayList(parser.cars)));
        parser.release();
        closeResponse(response);
    }

    final void sendDevicesInfoEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        ConnectRequest request = (ConnectRequest) task.getObjectParam();
        String url = ApiHelper.getDeviceInfoUrl(request);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // Only the flag changes here. No message is posted in either case, so a failure is
        // reported only through executeGet's own error message.
        if (rc == 0) {
            UserSettings.getInstance().setDeviceInfoSent(true);
        }
        closeResponse(response);
    }

    final void getFamilyRankEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int firstInt = task.getIntParam();
        int secondInt = task.getSecondIntParam();
        // Without a string param the family id is -1. A non-numeric string throws
        // NumberFormatException before any request is sent.
        int familyId = -1;
        if (task.getStringParam() != null) {
            familyId = Integer.parseInt(task.getStringParam());
        }
        String url = ApiHelper.getFamilyRankUrl(familyId, firstInt, secondInt);
        HttpResponse2 response = executeGetWithTimeout(url, task.getType(),
                new StringBuilder().append(firstInt).toString());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RoomListParser parser = new RoomListParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        ArrayList list = new ArrayList();
        list.addAll(parser.rooms);
        String rankType = new StringBuilder().append(firstInt).toString();
        // The parsed title goes out as the second text, with secondInt as the int and the rank
        // type as the first text.
        EventBus.getInstance().post(new Message2(task.getType(), rc, secondInt, rankType, parser.title, list));
        parser.release();
        closeResponse(response);
    }

    final void applyJoinFamilyEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getFamilyMemberUrl(task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, null));
        parser.release();
        closeResponse(response);
    }

    final void applyQuitFamilyEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getFamilyApplyUrl(task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, null));
        parser.release();
        closeResponse(response);
    }

    final void buyFamilyMedalEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        // The object param must be a Long for this cast. The parsed show money is posted back
        // boxed as the object.
        String url = ApiHelper.getFamilyMedalUrl(task.getSecondIntParam(), task.getIntParam(),
                ((Long) task.getObjectParam()).longValue());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        ShowMoneyParser parser = new ShowMoneyParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, Long.valueOf(parser.showMoney)));
        parser.clear();
        closeResponse(response);
    }

    final void sendSMSEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String phone = task.getStringParam();
        String url = ApiHelper.getSmsCodeUrl(phone, task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        // The phone is echoed as text, so listeners can match the result to the number it was sent
        // to.
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, phone, null, null));
        closeResponse(response);
    }

    final void verifyCodeEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getPhoneVerifyUrl(task.getStringParam(), task.getSecondStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        LoginParser2 parser = new LoginParser2();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        if (rc == 0) {
            UserSettings.getInstance().setUserInfo(parser.session.profile);
            // -3 is one of the login types for which loginEx stores credentials on a later login.
            UserSettings.getInstance().setLoginType(-3);
            // loginPending is not set on this path, so createLoginTask below queues task 10006102
            // unless isGuest() already returns true.
            getInstance().newCheckTask();
            createLoginTask(false);
        }
        // The user id is posted as text even on failure, taken from whatever the parser holds.
        String userId = new StringBuilder().append(parser.userId).toString();
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, userId, parser.message, null));
        if (parser.showNotice) {
            EventBus.getInstance().post(new Message2(2011, 0, 0, null, null, null));
        }
        parser.release();
        closeResponse(response);
    }

    final void bindPhoneEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String phone = task.getStringParam();
        String url = ApiHelper.getPhoneBindUrl(phone, task.getSecondStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, task.getSecondIntParam(), phone, null, null));
        closeResponse(response);
    }

    final void verifyRegisterCodeEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String phone = task.getStringParam();
        String url = ApiHelper.getPhoneUpdateUrl(phone, task.getSecondStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RegisterParser parser = new RegisterParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // On success this stores the user, token, phone and login type -4, then posts the parsed
        // user id, message and room list. On failure the int is -1 and nothing is stored.
        if (rc == 0) {
            UserSettings.getInstance().setUserInfo(parser.userInfo);
            ArrayList list = new ArrayList(parser.list);
            UserSettings.getInstance().setToken(parser.token);
            UserSettings.getInstance().setPhone(phone);
            UserSettings.getInstance().setLoginType(-4);
            EventBus.getInstance().post(new Message2(task.getType(), rc, parser.userId, parser.message, null, list));
        } else {
            EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        }
        parser.release();
        closeResponse(response);
    }

    final void userCouponEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getBagUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        CouponResult parser = new CouponResult();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, parser.coupon, null, null));
        parser.release();
        closeResponse(response);
    }

    /** Requests a page and posts the text between the first pair of double quotes. */
    final void fetchQuotedValueEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        // The long param fills AppConfig.VALUE_URL_FORMAT through String.format.
        long id = task.getLongParam();
        HttpResponse2 response = executeGetDefault(String.format(AppConfig.VALUE_URL_FORMAT, Long.valueOf(id)),
                task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        InputStream stream = response.inputStream;
        String value = null;
        if (stream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer();
            try {
                String line;
                // Lines are joined without separators before the body is split on double quotes.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String[] parts = buffer.toString().split("\"");
                // Only a body with exactly two quotes splits into three parts. Example: a"xyz"b
                // gives xyz. A body of "xyz" gives only two parts, because split drops the
                // trailing empty string, so value stays null.
                if (parts.length == 3) {
                    value = parts[1];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // rc is always 0 here. A null value means the body did not match or the read failed.
        EventBus.getInstance().post(new Message2(task.getType(), 0, 0, value, null, null));
        closeResponse(response);
    }

    /** Runs a task that needs a token; without one the task is queued again at the end. */
    final void handleTaskByLogined(HttpTask task) {
        // The only test is whether the token is non-null. Each listed type goes to its handler,
        // and any other type is just marked done and removed.
        if (UserSettings.getInstance().getToken() != null) {
            switch (task.getType()) {
                case 413:
                    getPayecoInfoEx(task);
                    break;
                case 10001005:
                    resetPasswordEx(task);
                    break;
                case 10001016:
                    qqUnBindEx(task);
                    break;
                case 10001017:
                    weiboUnBindEx(task);
                    break;
                case 10001020:
                    accountRequestEx(task);
                    break;
                case 10001025:
                    logoutEx(task);
                    break;
                case 10003001:
                    followFriendEx(task);
                    break;
                case 10003002:
                    cancelFollowEx(task);
                    break;
                case 10003016:
                    reportEx(task);
                    break;
                case 10003017:
                    addRoomFlagEx(task);
                    break;
                case 10003018:
                    deleteRoomFlagEx(task);
                    break;
                case 10004002:
                    deletePhotoEx(task);
                    break;
                case 10005002:
                    updateMyProfileEx(task);
                    break;
                case 10005010:
                    buyVipEx(task);
                    break;
                case 10005012:
                    buyCarEx(task);
                    break;
                case 10005017:
                    fillMoneyEx(task);
                    break;
                case 10005020:
                    getTaskListEx(task);
                    break;
                case 10005022:
                    getTaskRewardEx(task);
                    break;
                case 10005027:
                    queryUnionPayMoneyEx(task);
                    break;
                case 10005028:
                    getAlipayInfoEx(task);
                    break;
                case 10005030:
                    refreshMoneyEx(task);
                    break;
                case 10007001:
                    feedbackEx(task);
                    break;
                case 40000012:
                    setPasswordEx(task);
                    break;
                case 40000014:
                    resetLoginNameEx(task);
                    break;
                default:
                    break;
            }
            // Set after the handler returns, so the task leaves the queue as finished. A handler
            // that returned early for a cancelled task ends here as well.
            task.setState(HttpTask.STATE_DONE);
            taskQueue.remove(task);
            return;
        }
        // Without a token the task is reset to state 0 and added again at the tail of the queue,
        // so takeTask can hand it out again. Example: a follow task queued before login is picked
        // up repeatedly until loginEx stores a token, then runs.
        taskQueue.remove(task);
        task.setState(0);
        taskQueue.add(task);
    }

    private void getPayecoInfoEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        // The amount is parsed from the string param, and a fixed 13 is passed between the two int
        // params.
        String url = ApiHelper.getPayCouponUrl(Integer.parseInt(task.getStringParam()), task.getIntParam(), 13,
                task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        MerchantParser parser = new MerchantParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // maxAmount comes back as the int and the parsed merchant as the object.
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.maxAmount, null, null, parser.merchant));
        closeResponse(response);
    }

    private void resetPasswordEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String first = task.getStringParam();
        // The second string is passed first to getResetPasswordUrl, and the first string is echoed
        // as text.
        String url = ApiHelper.getResetPasswordUrl(task.getSecondStringParam(), first);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, first, null, null));
        parser.release();
        closeResponse(response);
    }

    private void qqUnBindEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getApplyUrlForBind();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        parser.release();
        closeResponse(response);
    }

    private void weiboUnBindEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getLiveStartUrlForBind();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        parser.release();
        closeResponse(response);
    }

    private void accountRequestEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        HttpResponse2 response = executeGetDefault(ApiHelper.getMedalListUrl(), task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        parser.release();
        closeResponse(response);
    }

    final void logoutEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getLogoutUrl();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        // The message is posted before UserSettings.onLogout runs, and onLogout runs only on rc 0.
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, null));
        if (rc == 0) {
            UserSettings.getInstance().onLogout();
        }
        closeResponse(response);
    }

    private void followFriendEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        // The followed id is read from the second int param, where newFollowFriendTask stores it.
        String url = ApiHelper.getFollowUrl(task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        parser.release();
        closeResponse(response);
    }

    private void cancelFollowEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getUnfollowUrl(task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        parser.release();
        closeResponse(response);
    }

    private void reportEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int ownerId = task.getIntParam();
        String reason = task.getStringParam();
        String url;
        // A null or empty reason selects getRoomReportUrl; otherwise getReportUrl also carries the
        // reason.
        if (!TextUtils.isEmpty(reason)) {
            url = ApiHelper.getReportUrl(ownerId, task.getSecondIntParam(), reason);
        } else {
            url = ApiHelper.getRoomReportUrl(ownerId, task.getSecondIntParam());
        }
        // Uses longer limits than the 20000 ms default: 30000 ms to connect and 60000 ms to read.
        HttpResponse2 response = executeGet(url, task.getType(), null, 30000, 60000);
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        closeResponse(response);
    }

    private void addRoomFlagEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        // Room id first, then user id, in the same slots where setRoomAdmin stores them.
        String url = ApiHelper.getRoomOnlineUrl(task.getIntParam(), task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, null));
        closeResponse(response);
    }

    private void deleteRoomFlagEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getRoomKickUrl(task.getIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, 0, null, null, null));
        closeResponse(response);
    }

    private void deletePhotoEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        PhotoInfo photo = (PhotoInfo) task.getObjectParam();
        String url = ApiHelper.getPhotoUrl(photo.getPhotoId(), photo.getUrl());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // The message goes out before the photo is removed from UserSettings, and the removal
        // happens only on rc 0.
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, photo));
        if (rc == 0) {
            UserSettings.getInstance().removePhoto(photo);
        }
        parser.release();
        closeResponse(response);
    }

    private void updateMyProfileEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        UserProfile profile = (UserProfile) task.getObjectParam();
        String url = ApiHelper.getModifyProfileUrl(profile);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, profile));
        parser.release();
        closeResponse(response);
    }

    private void buyVipEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int vipType = task.getIntParam();
        int secondInt = task.getSecondIntParam();
        int option = -1;
        // Without a string param the option is -1. A non-numeric string throws
        // NumberFormatException before any request is sent.
        if (task.getStringParam() != null) {
            option = Integer.parseInt(task.getStringParam());
        }
        String url = ApiHelper.getPropUrl(vipType, secondInt, option);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        if (rc == 0) {
            // On success with a second string, that number is subtracted from the stored money
            // with a floor of 0, and the int param is stored as the VIP type. Example: money 100
            // and a price of 300 give -200, which is stored as 0.
            if (task.getSecondStringParam() != null) {
                int price = Integer.parseInt(task.getSecondStringParam());
                long money = UserSettings.getInstance().getMoney() - price;
                if (money < 0L) {
                    money = 0L;
                }
                UserSettings.getInstance().setMoney(money);
                UserSettings.getInstance().setVipType(vipType);
            }
        }
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        closeResponse(response);
    }

    private void buyCarEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        int carId = task.getIntParam();
        String url = ApiHelper.getCarBuyUrl(carId);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, carId, null, null, null));
        closeResponse(response);
    }

    private void fillMoneyEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        // The string param is the complete pay URL that newFillMoneyTask built.
        HttpResponse2 response = executeGetDefault(task.getStringParam(), task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        ShowMoneyParser parser = new ShowMoneyParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        if (rc == 0) {
            // Only a positive parsed balance overwrites the stored money. A balance of 0 leaves it
            // unchanged.
            if (parser.showMoney > 0L) {
                UserSettings.getInstance().setMoney(parser.showMoney);
            }
        }
        parser.clear();
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.maxAmount, null, null, null));
        closeResponse(response);
    }

    private void queryUnionPayMoneyEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getOrderUrl(task.getStringParam());
        // Uses the same 30000 ms and 60000 ms limits as reportEx. The parsed money is posted as
        // text.
        HttpResponse2 response = executeGet(url, task.getType(), null, 30000, 60000);
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        MoneyParser parser = new MoneyParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, parser.money, null, null));
        closeResponse(response);
    }

    private void getAlipayInfoEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getPayUrl(Integer.parseInt(task.getStringParam()), task.getIntParam(),
                task.getSecondIntParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        SignParser parser = new SignParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // The sign data is kept before clear() is called. It goes out as text, with maxAmount as
        // the int.
        String orderInfo = parser.signData;
        parser.clear();
        EventBus.getInstance().post(new Message2(task.getType(), rc, parser.maxAmount, orderInfo, null, null));
        closeResponse(response);
    }

    private void refreshMoneyEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getRoomInfoUrl();
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        MoneyParser parser = new MoneyParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        parser.release();
        EventBus.getInstance().post(new Message2(task.getType(), rc, task.getIntParam(), parser.money, null, null));
        closeResponse(response);
    }

    /** Posts the tasks (RegisterTaskList: tasks [taskId, money, state], state) with the type asked. */
    private void getTaskListEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        HttpResponse2 response = executeGetDefault(ApiHelper.getTaskListUrl(task.getIntParam()), task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RawJsonParser parser = new RawJsonParser();
        ApiHelper.parseResponse(response.inputStream, parser);
        // rc is -1 when no JSON was parsed or the JSON has no TagCode.
        int rc = parser.json2 == null ? -1 : parser.json2.optInt("TagCode", -1);
        RegisterTaskList list = null;
        if (rc == 0) {
            list = new RegisterTaskList();
            list.state = parser.json2.optInt("state");
            JSONArray tasks = parser.json2.optJSONArray("taskList");
            // A missing taskList leaves the list with no tasks. Each entry's taskId, money and
            // state fall back to 0 through optInt when absent.
            for (int i = 0; tasks != null && i < tasks.length(); i++) {
                RegisterTask item = new RegisterTask();
                item.taskId = tasks.optJSONObject(i).optInt("taskId");
                item.money = tasks.optJSONObject(i).optInt("money");
                item.state = tasks.optJSONObject(i).optInt("state");
                list.tasks.add(item);
            }
        }
        // The int param is echoed back. The list is null unless rc is 0.
        EventBus.getInstance().post(new Message2(task.getType(), rc, task.getIntParam(), null, null, list));
        closeResponse(response);
    }

    /** Posts the reward of the task: its id as number and text, and the money it gave. */
    private void getTaskRewardEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        HttpResponse2 response = executeGetDefault(ApiHelper.getTaskRewardUrl(task.getIntParam()), task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        RawJsonParser parser = new RawJsonParser();
        ApiHelper.parseResponse(response.inputStream, parser);
        int rc = parser.json2 == null ? -1 : parser.json2.optInt("TagCode", -1);
        EventBus.getInstance().post(new Message2(task.getType(), rc, task.getIntParam(),
                String.valueOf(task.getIntParam()), rc == 0 ? parser.json2.optString("money") : null, null));
        closeResponse(response);
    }

    private void feedbackEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getFeedbackUrl(task.getStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, null, null, null));
        parser.release();
        closeResponse(response);
    }

    private void setPasswordEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String password = task.getStringParam();
        String url = ApiHelper.getUpUpdateUrl(password);
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, password, null, null));
        parser.release();
        closeResponse(response);
    }

    private void resetLoginNameEx(HttpTask task) {
        if (task.getState() != HttpTask.STATE_RUNNING) {
            return;
        }
        String url = ApiHelper.getNicknameUrl(task.getStringParam());
        HttpResponse2 response = executeGetDefault(url, task.getType());
        if (task.getState() != HttpTask.STATE_RUNNING || response == null) {
            return;
        }
        TagCodeParser parser = new TagCodeParser();
        int rc = ApiHelper.parseResponse(response.inputStream, parser);
        // All three task params go back unchanged, so the listener receives the same values it
        // queued.
        EventBus.getInstance().post(new Message2(task.getType(), rc, -1, task.getStringParam(),
                task.getSecondStringParam(), task.getObjectParam()));
        parser.release();
        closeResponse(response);
    }
}
