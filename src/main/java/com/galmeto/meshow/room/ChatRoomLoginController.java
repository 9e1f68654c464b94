/*
 * Drives entry into a chat room by reusing the saved session when it fits, or else logging in,
 * switching to registration for one login result code, and finally starting the ChatRoom activity.
 * Requests go out through HttpTaskManager, and their results come back asynchronously as EventBus
 * messages to onMsg. That is why the constructor registers with the bus and release must be called
 * to unregister. One LoadingDialog covers each pending request, and the failure dialogs either
 * retry or finish the hosting Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.BaseLoginRequest;
import com.galmeto.meshow.data.ConnectRequest;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;

import java.util.ArrayList;

public class ChatRoomLoginController implements RoomEntryController, MessageListener
{
    static final private String TAG = ChatRoomLoginController.class.getSimpleName();
    private BaseLoginRequest loginInfo;
    private String registerId;
    private int roomId;
    private Bundle args;
    Context context;
    LoadingDialog loadingDialog;
    public ChatRoomLoginController(Context context,int roomId, Bundle args)
    {
        loginInfo = new ChatRoomLoginRequest(this);
        this.context = context;
        this.roomId = roomId;
        // A null Bundle is replaced so later reads and openChatRoom's putInt never meet null; a
        // non-null Bundle is used as given, so the room id is written into the caller's Bundle.
        this.args = args != null ? args :new Bundle();
        loginInfo.setLoginType(1);
        loginInfo.setNickName(this.args.getString("usernickname"));
        loginInfo.setSessionId(this.args.getString("usersessionid"));
        loginInfo.setUserId(this.args.getString("userid"));
        Log.i(TAG, "get userInfo ==" + loginInfo);
        // The returned id is what release later needs to unregister; if the check below fails, the
        // registration is undone before throwing so the bus holds no reference to this half-built
        // controller.
        this.registerId = EventBus.getInstance().register(this); 
        if(TextUtils.isEmpty(this.loginInfo.getUserId()) || 
                TextUtils.isEmpty(this.loginInfo.getSessionKey()))
        {
            EventBus.getInstance().unregister(this.registerId);
            throw new NullPointerException("please get me openid,sessionkey");
        }
        if(loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(context.getResources().getString(R.string.kk_start_logining_chatroom));
            loadingDialog.setOnCancelListener(new CancelFinishListener(this));
        }
   }
    
    @Override
    public final void enterRoom()
    {
        if(TextUtils.isEmpty(loginInfo.getNickName()))
        {
            Log.e(TAG, "please get me a nickname");
            if(context != null && context instanceof Activity)
            {
                ((Activity) context).finish();
            }
            return;
        }
        // A missing or different stored uid means the saved session cannot be reused for this user
        // id, so it is logged out before a fresh login. For example, userid 42 with stored uid 17
        // takes the logout path, matching ids without a token just log in, and matching ids with a
        // token open the room directly.
        String nativeUid = UserSettings.getInstance().getUid();
        Log.d(TAG, "==nativeUid==" + nativeUid);
        if(TextUtils.isEmpty(loginInfo.getUserId()) 
                || TextUtils.isEmpty(nativeUid)
                || !loginInfo.getUserId().equals(nativeUid))
        {
            UserSettings.getInstance().logout();
            login();
        }else if(TextUtils.isEmpty(UserSettings.getInstance().getToken()))
        {
            login();
        }else
        {
            openChatRoom();            
        }
           
    }
    
    
    private void openChatRoom()
    {
        Intent intent = new Intent();
        intent.setClass(context, ChatRoom.class);
        // The room id travels in the same Bundle as the original launch extras, and the entry
        // Activity is finished afterwards so it does not stay beneath ChatRoom.
        args.putInt("roomId", roomId);
        intent.putExtras(args);
        context.startActivity(intent);
        if(context instanceof Activity)
        {
            ((Activity)context).finish();
        }
    }
    
    public final void login()
    {
        // The dialog stays up; onMsg dismisses it on every login outcome except the switch to
        // registration, which shows it again.
        loadingDialog.show();
        Log.i(TAG, "user start login");
         // Fire-and-forget; the result arrives later in onMsg. Type 21 matches
         // ChatRoomLoginRequest.getRequestType.
         HttpTaskManager.getInstance().newLoginTaskWithType(21, 
                 loginInfo.getUserId());
    }
    
    public final void register()
    {
        loadingDialog.show();
        Log.i(TAG, "before regist");
        // The whole loginInfo is sent, not only the user id, and the outcome arrives in onMsg as
        // type 10001006.
        HttpTaskManager.getInstance().newOpenPlatformRegisterTask(loginInfo);
        Log.i(TAG, "end regist");
    }
    
    public final void onMsg(Message2 msg)
    {
        Log.i(TAG, "onMsg:" + msg);
        switch (msg.type)
        {
        case 10001013:
            int lrc = msg.code; 
            if(lrc == 0)
            {
                loadingDialog.dismiss();
                Log.i(TAG, "kasscend login ok -> go to room");
                
                // Device info is posted only while UserSettings reports that it has not yet been
                // sent.
                if (!UserSettings.getInstance().isSendPhoneInfo())
                {
                    HttpTaskManager.getInstance().newSendDeviceInfoTask(new ConnectRequest(context.getApplicationContext()));
                }
                
                openChatRoom();
            }else if(lrc == 1070103)
            {
                Log.i(TAG, "to registe");
                register();
            }
            else
            {
                loadingDialog.dismiss();
                
                // 提示登录失败，请重试。
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setTitle(R.string.app_name);
                builder.message = context.getString(ApiHelper.getErrorMessageRes(lrc));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.kk_retry, new RetryLoginListener(this));
                builder.setNegativeButton(
                          R.string.kk_cancel,
                          new FinishLoginListener(this));
                builder.create().show();
            }
            break;
        case 10001006:
            int rc = msg.code;
            Log.i(TAG, "registe rc:" + rc);
            loadingDialog.dismiss();
            if (rc == 0)
            {
                Log.i(TAG, "kasscend registe ok  -> go to room ");
                openChatRoom();
                if(msg.payload != null && msg.payload instanceof ArrayList<?>)
                {
                    ((ArrayList<?>)msg.payload).clear();
                }
                // 上传用户手机信息
                if (!UserSettings.getInstance().isSendPhoneInfo())
                {
                    HttpTaskManager.getInstance().newSendDeviceInfoTask(new ConnectRequest(context.getApplicationContext()));
                }
            }else
            {
                // 提示注册失败，请重试。
                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setTitle(R.string.app_name);
                builder.message = context.getString(ApiHelper.getErrorMessageRes(rc));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.kk_retry, 
                                    new RetryRegisterListener(this));
                builder.setNegativeButton(
                              R.string.kk_cancel,
                              new FinishRegisterListener(this));
                builder.create().show();
            }            
            break;
        }
    }
    
    @Override
    public final void release()
    {
        // After release, loginInfo and loadingDialog are null, so enterRoom, login, register and
        // onMsg must not run again. A second release skips both steps through the null checks.
        loginInfo = null;
        if (registerId != null)
            EventBus.getInstance().unregister(registerId);
        registerId = null;
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = null;
    }
}
