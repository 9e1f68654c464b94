/*
 * Keeps the room's member list in step with the chat socket: a page is requested through the
 * ChatMessageSender, server pages arrive in addMembers, and user and guest joins and leaves patch
 * the same state. The update methods share one lock, recompute tempItemCount from
 * totalMemberCount, memberOffset and the members held, then post message 1 to the
 * MemberListHandler. initMemberList must run first because it creates members and the handler, and
 * setSocketMessageManager must precede requestMemberList. While a page request is outstanding,
 * incremental events are dropped.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.socket.ChatMessageSender;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.util.image.AsyncImageLoader;
import com.galmeto.meshow.util.image.ImageRequest;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 房间成员列表
 *
 * @see MemberListState
 */
public class RoomMemLayout extends RelativeLayout {

    private ListView memberList; // 成员列表控件

    MemberListState adapter;
    /**
     * ChatUser entries kept without duplicates (by equals) in display order; null until
     * initMemberList runs.
     */
    ArrayList members; // 成员数据保存
    ChatIconClickListener iconClickListener;
    ChatMessageSender socketManager;
    int roomId;
    AsyncImageLoader imageLoader;
    ImageRequest imageCache;
    private Context context;
    /**
     * 服务器返回的成员列表总数
     */
    int totalMemberCount;
    /**
     * 成员列表偏移
     */
    int memberOffset;
    boolean hasPendingLoad;
    /**
     * Set when a page request goes out, cleared when addMembers gets the reply or the view is
     * destroyed; the event methods read it before taking the lock.
     */
    private boolean requesting; // 是否正在请求
    Handler handler;

    ProgressBar loadingProgress;
    /**
     * Rows to show: the members held, plus one extra row when the server reports more than are
     * held or the list sits at a non-zero offset.
     */
    int tempItemCount;
    /**
     * Monitor shared by the methods that change members or the counts.
     */
    Object lock;

    public RoomMemLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        lock = new Object();
    }

    public void setOnIconClickListener(
            ChatIconClickListener onIconClickListener) {
        this.iconClickListener = onIconClickListener;
    }

    public void setMedalClickListener(
            OnClickListener medalClickListener) {
    }

    /**
     * The first call binds the child views and creates the list, adapter and handler, pausing an
     * adapter that already exists; every call drops queued message 0 and clears the image cache
     * when an image loader is set.
     */
    public final void initMemberList() {
        if (memberList == null) {
            memberList = (ListView) findViewById(
                    R.id.mem_list);
            loadingProgress = (ProgressBar) findViewById(R.id.roommempro);
            members = new ArrayList();
            if (adapter == null) {
                adapter = new MemberListState(this, memberList, context);
            } else {
                adapter.pause();
            }
            if (memberList.getAdapter() == null) {
                memberList.setAdapter(adapter);
            }
            handler = new MemberListHandler(this);
        }
        handler.removeMessages(0);
        if (imageLoader != null) {
            imageLoader.getImageCache().clear();
        }
    }

    public void setSocketMessageManager(ChatMessageSender mgr) {
        socketManager = mgr;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * 处理服务器返回的成员列表
     */
    public final void addMembers(ArrayList occupants,
                                 final int totalCount, int memOffset) {
        // Message 1800 goes out and requesting clears even when the reply is then ignored, so a
        // repeated empty page with unchanged totals still ends the request state.
        synchronized (lock) {
            Message preMsg = handler.obtainMessage(1800);
            handler.sendMessage(preMsg);
            requesting = false;
            if (occupants == null || occupants.size() == 0) {
                if (totalMemberCount == totalCount && memberOffset == memOffset) {
                //与之前一样，没必要刷新
                    return;
                }
            }
            totalMemberCount = totalCount;
            memberOffset = memOffset;
            if (occupants != null && occupants.size() > 0) {
                // New members are appended after existing ones, skipping any already held; the
                // input is copied before iterating.
                ArrayList temp = new ArrayList(occupants);
                Iterator iterator = temp.iterator();
                while (iterator.hasNext()) {
                    ChatUser member = (ChatUser) iterator.next();
                    if (!members.contains(member)) {
                        members.add(member);
                    }
                }
            }
            // Example: total 50 and offset 10 give count 40; with 20 held tempItemCount is 21,
            // with 40 held it is 41, and with total 40, offset 0 and 40 held it is 40. When more
            // are held than count, tempItemCount keeps its old value.
            int gettedMemberCount = members.size();
            int count = this.totalMemberCount - this.memberOffset;
            if (gettedMemberCount < count) {
                // 添加更多项
                this.tempItemCount = gettedMemberCount + 1;
            } else if (gettedMemberCount == count) {
                // 全部成员已显示
                if (this.memberOffset > 0) {
                    this.tempItemCount = gettedMemberCount + 1;
                } else {
                    this.tempItemCount = gettedMemberCount;
                }
            }
            hasPendingLoad = false;
            // Only one message 1 is queued at a time, so a burst of updates collapses into one
            // pending message.
            if (!handler.hasMessages(1))
                handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 请求成员列表
     */
    public final void requestMemberList(int memOffset, int memCountOneReq) {
        // Picks the refresh or the initial-loading indicator by whether the adapter already has
        // members; both are sent before taking the lock.
        if (adapter.getMemberCount() > 0) {
            Message preMsg = handler.obtainMessage(1800);// 显示刷新
            handler.sendMessage(preMsg);
        } else {
            Message preMsg = handler
                    .obtainMessage(1798);// 显示初始载入
            handler.sendMessage(preMsg);
        }
        synchronized (lock) {
            // A missing sender throws before requesting is set, so incremental events are not
            // blocked by a request that never went out.
            if (socketManager == null) {
                throw new NullPointerException("mSocketMessageMgr = null");
            }
            requesting = true;
            String reqStr = ApiHelper.buildMemberListRequest(0, memCountOneReq);
            socketManager.send(reqStr);
        }
    }

    /**
     * Totals are stored before the index check, so an index outside 0..size still changes the
     * counts but inserts no one and posts nothing.
     */
    public final void onUserIn(final ChatUser member, final int index,
                               final int totalCount, final int offset) {
        if (requesting) {// 正在请求列表，丢掉增量用户进出消息
            return;
        }
        synchronized (lock) {
            int memSize = members.size();
            // 更新成员总数
            this.totalMemberCount = totalCount;
            this.memberOffset = offset;
            if (index < 0 || index > memSize) {
                return;
            }
            // A user already held is neither moved nor re-added, yet the row count is recomputed
            // and message 1 posted.
            if (!members.contains(member)) {
                members.add(index, member);
            }
            // 计算显示项数
            memSize = members.size();
            int count = this.totalMemberCount - this.memberOffset;
            if (memSize < count) {
                // 添加更多项
                this.tempItemCount = memSize + 1;
            } else if (memSize == count) {
                // 全部成员已显示
                if (this.memberOffset > 0) {
                    this.tempItemCount = memSize + 1;
                } else {
                    this.tempItemCount = memSize;
                }
            } else {
                // Holding more users than the totals allow raises total to offset plus held:
                // offset 0, total 5 and 6 held give total 6 and 7 rows.
                this.tempItemCount = memSize + 1;
                this.totalMemberCount = this.memberOffset + memSize;
            }

            if (!handler.hasMessages(1))
                handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 用户退出房间处理
     */
    public final void onUserOut(final ChatUser member, final int totalCount,
                                final int offset) {
        // Null members are ignored, and a user not held updates the totals without posting message
        // 1.
        if (member == null) {
            return;
        }
        if (requesting) {
            return;
        }
        synchronized (lock) {
            // 更新成员总数
            this.totalMemberCount = totalCount;
            this.memberOffset = offset;
            if (!members.contains(member)) {
                return;
            }
            members.remove(member);
            // 计算显示项数
            int memSize = members.size();
            int count = this.totalMemberCount - this.memberOffset;
            if (memSize < count) {
                // 添加更多项
                this.tempItemCount = memSize + 1;
            } else if (memSize == count) {
                // 全部成员已显示
                if (this.memberOffset > 0) {
                    this.tempItemCount = memSize + 1;
                } else {
                    this.tempItemCount = memSize;
                }
            } else {
                this.tempItemCount = memSize + 1;
                this.totalMemberCount = this.memberOffset + memSize;
            }
            // Clearing the selection keeps the adapter from pointing at someone no longer listed.
            if (member.equals(adapter.selectedMember)) {
                adapter.selectedMember = null;
            }
            if (!handler.hasMessages(1))
                handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Guests are not kept in members; only the totals change and the row count is recomputed
     * against the unchanged list. There is no excess branch here, so tempItemCount stays as it was
     * when more are held than count.
     */
    public final void onGuestIn(int totalCount, int offsert) {
        if (requesting) {
            return;
        }
        synchronized (lock) {
            this.totalMemberCount = totalCount;
            this.memberOffset = offsert;
            int nowMemSize = members.size();
            int count = this.totalMemberCount - this.memberOffset;
            if (nowMemSize < count) {
                // 添加更多项
                this.tempItemCount = nowMemSize + 1;
            } else if (nowMemSize == count) {
                // 全部成员已显示
                if (this.memberOffset > 0) {
                    this.tempItemCount = nowMemSize + 1;
                } else {
                    this.tempItemCount = nowMemSize;
                }
            }
            if (!handler.hasMessages(1))
                handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Mirrors onGuestIn for a leaving guest.
     */
    public final void onGuestOut(int totalCount, int offsert) {
        if (requesting) {
            return;
        }
        synchronized (lock) {
            this.totalMemberCount = totalCount;
            this.memberOffset = offsert;
            int nowMemSize = members.size();
            int count = this.totalMemberCount - this.memberOffset;
            if (nowMemSize < count) {
                // 添加更多项
                this.tempItemCount = nowMemSize + 1;
            } else if (nowMemSize == count) {
                // 全部成员已显示
                if (this.memberOffset > 0) {
                    this.tempItemCount = nowMemSize + 1;
                } else {
                    this.tempItemCount = nowMemSize;
                }
            }
            if (!handler.hasMessages(1))
                handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Empties the list and counters and resumes the adapter; members must already exist, so
     * initMemberList has to have run.
     */
    public final void onActivityResume() {
        synchronized (lock) {
            // 清空成员列表
            memberOffset = 0;
            totalMemberCount = 0;
            members.clear();
            tempItemCount = 0;
            hasPendingLoad = false;
            if (adapter != null) {
                adapter.resume();
            }
        }
    }

    /**
     * The viewer tab opened: the list starts empty and the first page is requested.
     */
    public final void onShow() {
        // With no sender set the request is skipped and the list stays empty.
        onActivityResume();
        if (socketManager != null) {
            requestMemberList(0, 20);
        }
    }

    /**
     * Same reset as onActivityResume, but it pauses the adapter instead.
     */
    public final void onActivityPaused() {
        synchronized (lock) {
            // 清空成员列表
            memberOffset = 0;
            totalMemberCount = 0;
            members.clear();
            tempItemCount = 0;
            hasPendingLoad = false;
            if (adapter != null) {
                adapter.pause();
            }
        }
    }

    /**
     * Drops the listener, image loader and request state, reuses onActivityPaused for the reset
     * (the monitor is reentrant), then detaches the adapter, removes queued message 1 and removes
     * all child views.
     */
    public final void onActivityDestroy() {
        synchronized (lock) {
            iconClickListener = null;
            if (imageLoader != null) {
                imageLoader.getImageCache().clear();
                imageLoader = null;
            }
            requesting = false;
            onActivityPaused();

            if (memberList != null) {
                memberList.setAdapter(null);
            }

            if (handler != null) {
                handler.removeMessages(1);
            }

            removeAllViews();
        }
    }

}
