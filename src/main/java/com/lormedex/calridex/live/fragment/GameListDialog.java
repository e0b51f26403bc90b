/*
 * Shows the games from the fragment arguments as a horizontal list in a full-width, undimmed
 * dialog at the bottom of the screen. A game counts as unread when its isRedPoint is set and its
 * type is not one of the comma-separated names in UserInfoConfig.readGames; bindGames writes that
 * result into each game's isUnread flag, and the static hasUnreadGame applies the same test to any
 * list. Clicking a red-point game records its type through updateReadGame and then forwards the
 * game to itemClickListener, which must be set before any click.
 */
package com.lormedex.calridex.live.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.itembinder.GameItemBinder;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class GameListDialog extends DialogFragment {
    public static final String TAG = "GameListDialogFragment";

    private static final String EXTRA_GAMES = "extra_games";

    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter;
    private GameItemBinder gameItemBinder;
    public GameItemBinder.GameClickListener itemClickListener;

    public static GameListDialog newInstance(ArrayList<LiveGame> games) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_GAMES, games);
        GameListDialog fragment = new GameListDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The match is exact, with no trimming: with readGames "a,b", a red-point game of type "c"
     * returns true and one of type "b" does not. If anything throws, such as split on a null
     * readGames, the catch falls back to treating every red-point game as unread; a null games
     * list throws in the loop and ends up returning false.
     */
    public static boolean hasUnreadGame(List<LiveGame> games) {
        try {
            String readGames = UserInfoConfig.getInstance().readGames;
            List<String> readList = Arrays.asList(readGames.split(","));
            Logger.i("本地已读游戏：" + readGames);
            for (LiveGame game : games) {
                if (game.isRedPoint && !readList.contains(game.type)) {
                    Logger.i("还有未读的游戏：" + game.type);
                    return true;
                }
            }
            Logger.w("么有未读的游戏了");
        } catch (Exception e) {
            if (games == null) return false;
            for (LiveGame game : games) {
                if (game.isRedPoint) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_list, container, false);
        // 画廊
        recyclerView = view.findViewById(R.id.recycler_view);
        // 设置画廊
        initRecyclerView();
        // 绑定数据
        bindGames();

        return view;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 28 dp gap between the horizontal items.
        recyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(ToastUtils.dpToPx(28), true, true));
        adapter = new MultiTypeAdapter();

        gameItemBinder = new GameItemBinder(getContext());
        gameItemBinder.setClickListener(new GameItemBinder.GameClickListener() {
            @Override
            public void onGameClick(LiveGame game) {
                // Only red-point games are recorded as read; other games never count as unread.
                if (game.isRedPoint) {
                    UserInfoConfig.getInstance().updateReadGame(game.type);
                }
                // Called without a null check, so setItemClickListener must be called before the
                // user can click an item.
                itemClickListener.onGameClick(game);
            }
        });
        adapter.register(LiveGame.class, gameItemBinder);
        recyclerView.setAdapter(adapter);
    }

    public void setItemClickListener(GameItemBinder.GameClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void bindGames() {
        // isUnread is worked out again each time the view is created, so a game recorded as read
        // drops its unread flag the next time the list is built, provided readGames reflects it.
        List<LiveGame> items = getArguments().getParcelableArrayList(EXTRA_GAMES);
        String readGames = UserInfoConfig.getInstance().readGames;
        try {
            List<String> readList = Arrays.asList(readGames.split(","));
            for (LiveGame game : items) {
                game.isUnread = game.isRedPoint && !readList.contains(game.type);
            }
        } catch (Exception e) {
            Logger.e(e, e.getMessage() == null ? "null" : e.getMessage());
            for (LiveGame game : items) {
                game.isUnread = game.isRedPoint;
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0F);
        // Full width and content height, unlike GameContentDialog, which sets its height from the
        // game.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
