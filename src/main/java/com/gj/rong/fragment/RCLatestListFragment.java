/*
 * Shows a paged list of recent one-to-one chats from the Rong IM client, one row per conversation,
 * and posts a ChatUserEvent when a row is tapped. Refresh, retry and the empty view reload from
 * the first page, and load-more asks for the next page using lastSentTime as the cursor. Each page
 * is filtered and turned into IMUserInfo rows that are appended to userInfoList, using a cached
 * profile or a placeholder. Peer profiles are then fetched, cached in userInfoMap, saved to the
 * database and merged into the rows. After each step the list visibility and the loading layout
 * status are brought in line with the adapter's item count.
 */
package com.gj.rong.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.gj.rong.R;
import com.gj.rong.ConversationConfig;
import com.gj.rong.chat2.IMRepository;
import com.gj.rong.event.ChatUserEvent;
import com.gj.rong.observer.NetworkObserver;
import com.gj.rong.widget.item.FamilyInviteChatViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 最新会话列表界面 Fragment
 */
public class RCLatestListFragment extends BaseMvpFragment {
    /**
     * Page size sent to getConversationListByPage. It would also cap getTargetIds when loadAll is
     * false, but the only call in this class passes true.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Paging cursor holding the sent time of the last raw conversation on the newest page, where 0
     * means start from the first page. For example, if the last item on the first page was sent at
     * 1000, the next load-more request starts at 1000.
     */
    private long lastSentTime = 0;
    private MultiTypeAdapter adapter;
    @Nullable
    private RecyclerView recyclerView;
    // 加载界面
    private SuperLoadingLayout loadingLayout;
    // 下拉刷新加载更多
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows backing the adapter, kept in page order. The list is cleared on refresh and each page
     * is appended to it. The adapter is given this same list, so the adapter and the list stay in
     * step.
     */
    private List<IMUserInfo> userInfoList = new ArrayList<>();
    // UID -> UserInfo
    private volatile Map<String, IMUserInfo> userInfoMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rc_latest_list;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadingLayout = rootView.findViewById(R.id.loadingPager);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        // Rows are IMUserInfo items drawn by FamilyInviteChatViewBinder. Its click callback
        // returns Kotlin Unit, so the lambda returns null after forwarding the tapped user.
        adapter = new MultiTypeAdapter();
        adapter.register(IMUserInfo.class, new FamilyInviteChatViewBinder(rootView.getContext(),
                (imUserInfo -> {
                    onUserItemClick(imUserInfo);
                    return null;
                })));
        recyclerView.setAdapter(adapter);
        loadingLayout.setOnRetryListener((this::onRetry));
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this::onLoadMore);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        loadingLayout.getEmptyView().setOnClickListener(this::onEmptyViewClick);
        // Turns off item animations so the frequent notifyDataSetChanged calls redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        if (getActivity() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // At this point the adapter is still empty, so the list starts hidden and the loading
        // layout is set to status 1.
        updateViewByLoadingStatus();
    }

    /**
     * Ignores rapid repeat taps. Otherwise it triggers the refresh layout, whose refresh listener
     * reloads from the first page.
     */
    private void onEmptyViewClick(View view) {
        if (ToastUtils.isFastDoubleClick()) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Retry and pull-to-refresh both restart paging from the first page, while load-more continues
     * from lastSentTime.
     */
    private void onRetry() {
        loadConversations(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadConversations(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadConversations(false);
    }

    private Unit onUserItemClick(IMUserInfo imUserInfo) {
        postChatUserEvent(imUserInfo);
        return null;
    }

    /**
     * Sends the tapped peer's uid, nickname and head picture on the default EventBus as a
     * ChatUserEvent.
     */
    private void postChatUserEvent(IMUserInfo imUserInfo) {
        EventBus.getDefault().post(new ChatUserEvent(imUserInfo.uid, imUserInfo.nickname, imUserInfo.headPic));
    }

    /**
     * Requests one page of conversations. With clearAll true the cursor is reset to 0 and the page
     * replaces the rows; with false the page is appended after the current rows. In check mode
     * only CS_CONVERSATION_TYPES are requested, otherwise the set that includes groups, whose
     * group rows updateConversations then drops.
     */
    private void loadConversations(boolean clearAll) {
        Logger.debug("", "clear all:" + clearAll);
        if (clearAll) {
            lastSentTime = 0;
        }
        Logger.debug("", "sent time -----------------");
        Logger.debug("", "sent time request:" + lastSentTime);
        Logger.debug("", "sent time -----------------");
        //加载下一页会话列表 start，首次可传递 0 count 每页条数
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                onConversationsLoaded(conversations);
            }

            public void onConversationsLoaded(List<Conversation> conversations) {
                // A null result is treated as an empty page, so it still reaches the cursor and
                // status updates below.
                if (conversations == null) {
                    conversations = new ArrayList<>();
                }
                Logger.info(TAG, "loadConversationList 加载会话列表 loadConversationList -> " + conversations.size(), true);
                // The cursor is taken from the raw page, before updateConversations filters it.
                final long pageLastSentTime = conversations.isEmpty() ? lastSentTime
                        : conversations.get(conversations.size() - 1).getSentTime();
                // 第一页的情况走刷新逻辑 其余的正常Adapter更新
                if (clearAll) {
                    // On a first page the refresh animation is finished before the rows are
                    // replaced. On later pages the load-more is finished after the rows are
                    // appended.
                    refreshLayout.finishRefresh();
                    updateConversations(conversations, true);
                } else {
                    updateConversations(conversations, false);
                    refreshLayout.finishLoadmore();
                }
                // An empty page with no rows shows the empty text. An empty page after earlier
                // pages keeps the list; the cursor moves only if the raw page had conversations.
                if (conversations.isEmpty()) {
                    lastSentTime = pageLastSentTime;
                    if (userInfoList == null || userInfoList.isEmpty()) {
                        loadingLayout.setLoadingStatus((1));
                        TextView tvEmpty = loadingLayout.findViewById(R.id.tvEmpty);
                        tvEmpty.setText(R.string.family_invite_latest_empty);
                    } else {
                        loadingLayout.setLoadingStatus((3));
                    }
                } else {
                    // Advance the cursor to the last raw conversation's sent time, captured before
                    // the filtering in updateConversations ran on this list.
                    lastSentTime = pageLastSentTime;
                    loadingLayout.setLoadingStatus((3));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.info(TAG, "loadConversationList 加载会话列表失败 errorCode -> " + errorCode, true);
                updateViewByLoadingStatus();
                // On a failed first page the loading layout follows the adapter content; a failed
                // later page only ends the load-more.
                if (clearAll) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
                adapter.notifyDataSetChanged();
            }
        }, lastSentTime, PAGE_SIZE, AppConfig.getInstance().isCheckMode() ? ConversationConfig.CS_CONVERSATION_TYPES : ConversationConfig.CS_CONVERSATION_TYPES_WITH_GROUP);
    }

    /**
     * Hides the list and sets the loading layout to status 1 when the adapter has no items;
     * otherwise it shows the list with status 3. Returns early if initView has not bound the
     * RecyclerView yet.
     */
    private void updateViewByLoadingStatus() {
        Logger.debug(TAG, "updateViewByLoadingStatus ---------");
        if (recyclerView == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            Logger.info(TAG,
                    "updateViewByLoadingStatus no count --------------------------",
                    true);
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setLoadingStatus((1));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loadingLayout.setLoadingStatus((3));
        }
    }


    /**
     * Filters the page in place, so the caller's list shrinks as well. When clear is true the rows
     * are emptied first without touching the loading layout. Each remaining conversation then
     * becomes a row, and a profile fetch is started for all of their target IDs.
     */
    private void updateConversations(List<Conversation> conversations, boolean clear) {
        if (clear) {
            clearConversations(false);
        }

        // 移除该固定账号的会话
        for (Conversation conversation : conversations) {
            // Only the first conversation with this fixed target ID is removed. The break ends the
            // for-each loop right after the removal, so iteration does not continue over the list
            // just changed.
            if ("2199963".equals(conversation.getTargetId())) {
                conversations.remove(conversation);
                break;
            }
        }
        // 只保留一对一消息
        for (int i = conversations.size() - 1; i >= 0; i--) {
            // Walking from the end means a removal only shifts elements that have already been
            // checked.
            Conversation conversation = conversations.get(i);
            if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
                conversations.remove(conversation);
            }
        }

        Logger.debug(TAG, "加载会话列表成功 conversations -> ");
        // 没有缓存的用户信息时先用会话 ID 占位
        for (Conversation conversation : conversations) {
            // A cached profile from userInfoMap is used as the row object itself, so later merges
            // in updateUserInfos update it in place.
            IMUserInfo imUserInfo = userInfoMap.get(conversation.getTargetId());
            if (imUserInfo == null) {
                // This placeholder row shows the target ID as its nickname until the profile
                // arrives. Integer.valueOf needs a numeric target ID and throws
                // NumberFormatException otherwise.
                imUserInfo = new IMUserInfo();
                imUserInfo.setNickname(conversation.getTargetId());
                imUserInfo.setRowId(Integer.valueOf(conversation.getTargetId()));
                imUserInfo.setUid(conversation.getTargetId());
                imUserInfo.systemId = 2;
                userInfoList.add(imUserInfo);
            } else {
                userInfoList.add(imUserInfo);
            }
        }
        adapter.setItems(userInfoList);
        adapter.notifyDataSetChanged();
        updateViewByLoadingStatus();
        // With loadAll true, every remaining target ID is returned with no cap.
        List<String> targetIds = getTargetIds(conversations, true);
        // 去查对方信息
        loadUserInfos(targetIds);
    }

    @SuppressLint("AutoDispose")
    private void loadUserInfos(List<String> targetIds) {
        // Nothing is fetched when the page left no target IDs.
        if (targetIds == null || targetIds.isEmpty()) {
            return;
        }
        // The result is delivered on the main thread, where updateUserInfos writes to the database
        // and updates the adapter.
        IMRepository.getInstance()
                .fetchUserInfos(targetIds, getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkObserver<List<IMUserInfo>>() {
                    @Override
                    public void onNext(List<IMUserInfo> imUserInfos) {
                        onUserInfoLoaded(imUserInfos);
                    }

                    public void onUserInfoLoaded(List<IMUserInfo> imUserInfos) {
                        updateUserInfos(imUserInfos);
                    }

                    @Override
                    protected boolean shouldToastApiError(ApiException e) {
                        // For either error type the view is resynced with the current rows.
                        // Returning true lets NetworkObserver show the toast.
                        updateViewByLoadingStatus();
                        return true;
                    }

                    @Override
                    protected boolean shouldToastNetworkError(NetworkException e) {
                        updateViewByLoadingStatus();
                        return true;
                    }
                });
    }

    /**
     * Empties the rows and rebinds the adapter. With clearData true it also updates visibility and
     * the loading status; with false that is left to the caller.
     */
    public void clearConversations(boolean clearData) {
        userInfoList.clear();
        adapter.setItems(userInfoList);
        if (clearData) {
            updateViewByLoadingStatus();
        }
    }

    /**
     * Collects the target IDs of non-null, non-group conversations and never returns null. With
     * loadAll false it stops at PAGE_SIZE: for example, 25 eligible conversations give 20 IDs,
     * while loadAll true returns all 25.
     */
    @NonNull
    private List<String> getTargetIds(List<Conversation> list, boolean loadAll) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> idList = new ArrayList<>(list.size());
        for (Conversation conversation : list) {
            if (conversation == null || conversation.getTargetId() == null) {
                continue;
            }
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                continue;
            }
            idList.add(conversation.getTargetId());
            if (idList.size() >= PAGE_SIZE && !loadAll) {
                break;
            }
        }
        Logger.info(TAG, "getIdListFromConversationList ---- list.size1 : " + idList.size(), true);
        return idList;
    }

    /**
     * Ignores an empty result. Otherwise it saves the profiles and caches them by uid for later
     * pages. It then copies age, head picture, nickname, sex and systemId onto every row with a
     * matching uid, placeholders included.
     */
    private void updateUserInfos(List<IMUserInfo> imUserInfos) {
        if (imUserInfos == null || imUserInfos.isEmpty()) {
            return;
        }
        // 将数据库的用户数据本地化存储 IM相关的数据
        saveUserInfos(imUserInfos);
        for (IMUserInfo imUserInfo : imUserInfos) {
            userInfoMap.put(imUserInfo.uid, imUserInfo);
        }
        // 新的数据覆盖到老的数据上面去
        for (IMUserInfo imUserInfo : userInfoList) {
            for (IMUserInfo innerUserInfo : imUserInfos) {
                // Each row is checked against every fetched profile, so a row matched twice keeps
                // the last match's values.
                if (imUserInfo.uid.equals(innerUserInfo.uid)) {
                    imUserInfo.age = innerUserInfo.age;
                    imUserInfo.headPic = innerUserInfo.headPic;
                    imUserInfo.nickname = innerUserInfo.nickname;
                    imUserInfo.sex = innerUserInfo.sex;
                    imUserInfo.systemId = innerUserInfo.systemId;
                }
            }
        }
        adapter.setItems(userInfoList);
        adapter.notifyDataSetChanged();
        updateViewByLoadingStatus();
    }

    /**
     * When the table is empty the whole list is inserted at once. Otherwise each profile is looked
     * up by uid and either inserted or merged into the stored row with copyFrom and then updated.
     */
    private void saveUserInfos(List<IMUserInfo> imUserInfos) {
        IMUserInfoDao imUserInfoDao = AppDatabase.getInstance().imUserInfoDao();
        if (imUserInfoDao.count() == 0) {
            imUserInfoDao.insertList(imUserInfos);
        } else {
            for (IMUserInfo imUserInfo : imUserInfos) {
                IMUserInfo localUserInfo = imUserInfoDao.getByUid(imUserInfo.uid);
                if (localUserInfo == null) {
                    imUserInfoDao.insertAll(imUserInfo);
                } else {
                    IMUserInfo mixUserInfo = localUserInfo.copyFrom(imUserInfo);
                    imUserInfoDao.update(mixUserInfo);
                }
            }
        }
    }
}
