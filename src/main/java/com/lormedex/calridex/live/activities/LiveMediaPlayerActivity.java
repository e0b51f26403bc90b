/*
 * Plays the anchor's stream inside the room UI inherited from LiveBaseActivity. onCreate takes the
 * room params before the base creation, and each applyRoomInfo restarts play from roomInfo's url
 * on one lazily built player. onLiveStop and onDestroy stop that player.
 */
package com.lormedex.calridex.live.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;

/**
 * Watching a live room: the room named by the intent (the map of room params under anchor_rid) is loaded, and
 * once its info is there the anchor's stream plays behind the room's controls.
 */
@Route(path = "/live/LiveMediaPlayerActivity")
public class LiveMediaPlayerActivity extends LiveBaseActivity {
    private TXLivePlayer player;
    private TXCloudVideoView playerView;
    /** The viewer's role in the room ("2" its anchor, "3" an admin...), as the room's init message gives it. */
    private String role;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base creation already sees the params. A missing extra
        // leaves roomParams null, and an extra that is not a Map throws ClassCastException.
        roomParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        super.onCreate(savedInstanceState);
        // The room's info comes first: the socket addresses and the stream come with it.
        reconnectSockets();
    }

    @Override
    public void applyRoomInfo() {
        super.applyRoomInfo();
        // Without info or a play url nothing plays and no player is built, and a later call that
        // brings a url starts it.
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.videoPlayUrl)) {
            return;
        }
        // The player is built on the first usable info only, and later room info reuses the same
        // player and view and just restarts play.
        if (player == null) {
            playerView = new TXCloudVideoView(this);
            // Index 0 puts the video under cameraPreview's other children, filling the whole area.
            cameraPreview.addView(playerView, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            player = new TXLivePlayer(this);
            player.setPlayerView(playerView);
        }
        player.startPlay(roomInfo.videoPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
    }

    /** New room info replaces the room: the old stream stops. */
    @Override
    protected void onLiveStop() {
        if (player != null) {
            // true also clears the last frame shown, and the player is kept for the next
            // applyRoomInfo.
            player.stopPlay(true);
        }
    }

    @Override
    public void onDestroy() {
        onLiveStop();
        super.onDestroy();
    }

    @Override
    public void onRoomInit(String piType, String piRoomName, String piAdminUid, String piAdminNickname, String piAdminLev,
                           String piRoomAdminCount, String piCountrys, String piMaxOnline) {
        super.onRoomInit(piType, piRoomName, piAdminUid, piAdminNickname, piAdminLev, piRoomAdminCount, piCountrys, piMaxOnline);
        role = piRoomName;
    }

    @Override
    protected String getRoomTitle() {
        // Null until onRoomInit has run.
        return role;
    }
}
