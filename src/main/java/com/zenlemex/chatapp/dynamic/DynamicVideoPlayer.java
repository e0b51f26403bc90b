/*
 * Keeps one Tencent VOD player and one reused video view that moves between list item containers.
 * It plays the attached item's video looped and muted, and shows or hides the item's cover as
 * player events arrive. play creates the player lazily, and for the same URL once prepared it only
 * resumes. Player events pass through onPlayEvent, which updates the prepared and hasError flags
 * before forwarding them to the external listener. The suspended flag blocks play, attach, pause
 * and resume unless forced, and render modes saved per URL key are reapplied whenever that URL
 * starts.
 */
package com.zenlemex.chatapp.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gj.basemodule.utils.KeyUtils;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Instances come only from create, and each one owns its own player, view and saved render modes.
 */
public class DynamicVideoPlayer {


    private Context context;
    private TXVodPlayer vodPlayer;
    private String currentUrl;
    private TXVodPlayConfig config;
    private ITXVodPlayListener playListener;
    private boolean prepared;
    private DynamicItemView currentItem;
    private boolean suspended;
    private FrameLayout currentContainer;
    private boolean hasError;
    private ITXVodPlayListener innerListener;
    private TXCloudVideoView videoView;
    // Render modes saved per URL key
    private Map<String, Integer> renderModes = new HashMap<>();

    private DynamicVideoPlayer(Context context) {
        this.context = context;
        config = new TXVodPlayConfig();
        // The cache folder comes from the context returned by ToastUtils.getContext(), not from
        // the constructor's context, and holds at most 20 items.
        config.setCacheFolderPath(ToastUtils.getContext().getFilesDir().getAbsolutePath() + "/videoCache");
        config.setMaxCacheItems(20);
    }

    public static DynamicVideoPlayer create(Context context) {
        return new DynamicVideoPlayer(context);
    }

    /**
     * Created once and then reused, so every attach must first detach the view from its previous
     * parent.
     */
    private TXCloudVideoView getVideoView() {
        if (videoView == null) {
            videoView = new TXCloudVideoView(context);
        }
        return videoView;
    }

    public void setPlayListener(ITXVodPlayListener listener) {
        playListener = listener;
    }


    /**
     * Passes force as false, so a suspended player ignores this call.
     */
    public void play(String url, boolean autoPlay) {
        play(url, autoPlay, false);
    }

    /**
     * For a prepared player on the same URL it reports event 2004, resumes and hides the cover.
     * Any other case reports event 2007, applies the saved or default render mode and restarts at
     * the URL. Example: after play("a") prepares, play("a") only resumes, but play("b") restarts
     * with prepared set to false.
     */
    public void play(String url, boolean autoPlay, boolean force) {
        if (TextUtils.isEmpty(url)) return;
        if (!force && suspended) return;
        if (vodPlayer == null) {
            prepared = false;
            initPlayer();
            // The key is KeyUtils.toKey of the URL bytes, the same key setRenderMode stores under.
            if (renderModes.containsKey(KeyUtils.toKey(url.getBytes()))) {
                vodPlayer.setRenderMode(renderModes.get(KeyUtils.toKey(url.getBytes())));
            } else {
                vodPlayer.setRenderMode(0);
            }
            if (null != playListener) {
                playListener.onPlayEvent(vodPlayer, 2007, new Bundle());
            }
            vodPlayer.setAutoPlay(autoPlay);
            vodPlayer.startPlay(url);
        } else {
            if (TextUtils.equals(currentUrl, url) && prepared) {
                if (null != playListener) {
                    playListener.onPlayEvent(vodPlayer, 2004, new Bundle());
                }
                vodPlayer.resume();
                if (null != currentItem) {
                    currentItem.hideVideoCover();
                }
            } else {
                prepared = false;
                if (renderModes.containsKey(KeyUtils.toKey(url.getBytes()))) {
                    vodPlayer.setRenderMode(renderModes.get(KeyUtils.toKey(url.getBytes())));
                } else {
                    vodPlayer.setRenderMode(0);
                }

                if (null != playListener) {
                    playListener.onPlayEvent(vodPlayer, 2007, new Bundle());
                }
                vodPlayer.setAutoPlay(autoPlay);
                vodPlayer.startPlay(url);
            }
        }

        // Set on every path past the early returns; resumeCurrent replays this URL.
        currentUrl = url;
    }


    /**
     * Ignores null arguments, a suspended player and the item that is already attached. The view
     * fills the new container, and the previous item gets its cover back because it no longer
     * shows video. If the player does not exist yet, initPlayer binds the view later because the
     * view already has a parent.
     */
    public void attachToItem(DynamicItemView itemView, FrameLayout container) {
        if (container == null || itemView == null) return;
        if (suspended) return;
        if (currentItem == itemView) return;
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        container.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (vodPlayer != null) {
            vodPlayer.setPlayerView(getVideoView());
        }
        if (currentItem != null) {
            currentItem.showVideoCover();
        }
        currentContainer = container;
        currentItem = itemView;
    }

    /**
     * Unlike attachToItem, this creates the player and ignores the suspended flag. It binds the
     * player to the view only when no item is current, and leaves currentItem unchanged.
     */
    public void attachToLayout(FrameLayout container) {
        if (vodPlayer == null) {
            initPlayer();
        }
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        container.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (currentItem == null) {
            vodPlayer.setPlayerView(getVideoView());
        }
    }

    /**
     * Routes play events through onPlayEvent so the flags and cover stay in sync, while network
     * status goes straight to playListener.
     */
    private void initPlayer() {
        vodPlayer = new TXVodPlayer(ToastUtils.getContext());
        vodPlayer.setConfig(config);
        innerListener = new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                DynamicVideoPlayer.this.onPlayEvent(txVodPlayer, event, bundle);
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                if (null != playListener) {
                    playListener.onNetStatus(txVodPlayer, bundle);
                }
            }
        };
        vodPlayer.setVodListener(innerListener);
        vodPlayer.setLoop(true);
        vodPlayer.setMute(true);
        // Only binds the view once it sits in a layout; otherwise attachToItem or attachToLayout
        // binds it.
        if (getVideoView().getParent() != null) {
            vodPlayer.setPlayerView(getVideoView());
        }
    }

    /**
     * Event 2004 marks prepared and hides the cover, and 2013 marks prepared without touching the
     * cover. Events -2301, -2303, -2305 and -2307 set hasError and show the cover. Every event,
     * handled or not, is forwarded afterwards.
     */
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        if (event == 2005) {
            int progress = bundle.getInt("EVT_PLAY_PROGRESS");
            int duration = bundle.getInt("EVT_PLAY_DURATION");
        } else if (event == 2006) {

        } else if (event == 2004) {
            prepared = true;
            if (null != currentItem) {
                currentItem.hideVideoCover();
            }
            hasError = false;
        } else if (event == 2013) {
            prepared = true;
            hasError = false;
        } else if (event == -2301) {

            hasError = true;
            if (null != currentItem) {
                currentItem.showVideoCover();
            }
        } else if (event == -2305
                || event == -2303
                || event == -2307) {
            hasError = true;
            if (null != currentItem) {
                currentItem.showVideoCover();
            }
        }
        if (null != playListener) {
            playListener.onPlayEvent(txVodPlayer, event, bundle);
        }
    }

    /**
     * Returns true when no item is attached, after stopping playback and dropping the listener.
     * Otherwise it clears suspended and the listener, mutes the player, puts the view back into
     * the current container, reapplies currentUrl's render mode and returns false.
     */
    public boolean detach() {
        // Before any play or attachToLayout there is no vodPlayer yet, so there is nothing to stop.
        if (currentItem == null) {
            if (vodPlayer != null) {
                vodPlayer.stopPlay(true);
            }
            prepared = false;
            playListener = null;
            return true;
        }
        suspended = false;
        playListener = null;
        // Nothing has played yet: the view is still in the item's container and no player or URL
        // exists to reset.
        if (vodPlayer == null) return false;
        vodPlayer.setMute(true);
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        currentContainer.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (renderModes.containsKey(KeyUtils.toKey(currentUrl.getBytes()))) {
            vodPlayer.setRenderMode(renderModes.get(KeyUtils.toKey(currentUrl.getBytes())));
        } else {
            vodPlayer.setRenderMode(0);
        }
        attachToItem(currentItem, currentContainer);
        return false;
    }

    public TXVodPlayer getVodPlayer() {
        return vodPlayer;
    }

    /**
     * A non-empty URL's mode is saved for later plays. It is applied at once only when the player
     * exists and the URL is the one currently set.
     */
    public void setRenderMode(int renderMode, String url) {
        if (!TextUtils.isEmpty(url)) {
            renderModes.put(KeyUtils.toKey(url.getBytes()), renderMode);
        }
        if (vodPlayer == null) return;
        if (TextUtils.equals(currentUrl, url)) {
            vodPlayer.setRenderMode(renderMode);
        }
    }

    public void pause() {
        pause(false);
    }

    /**
     * Pauses the player and shows the cover unless suspended, or whenever ignoreSuspend is true.
     */
    public void pause(boolean ignoreSuspend) {
        if (ignoreSuspend || !suspended) {
            if (vodPlayer != null) {
                vodPlayer.pause();
            }
            if (null != currentItem) {
                currentItem.showVideoCover();
            }

        }
    }

    public void resume() {
        resume(false);
    }


    /**
     * A prepared player just resumes and hides the cover. Otherwise it forces a fresh autoplay of
     * currentUrl, which bypasses suspended; an empty currentUrl makes play return at once.
     */
    public void resume(boolean ignoreSuspend) {
        if (ignoreSuspend || !suspended) {
            if (prepared) {
                if (vodPlayer != null)
                    vodPlayer.resume();
                if (null != currentItem) {
                    currentItem.hideVideoCover();
                }
            } else {
                resumeCurrent();
            }
        }
    }

    /**
     * Forwards lifecycle calls only once the view has been created.
     */
    public void onPause() {
        if (videoView != null) {
            videoView.onPause();
        }
    }

    public void onResume() {
        if (videoView != null) {
            videoView.onResume();
        }
    }

    /**
     * Stops playback, destroys the view and asks the item to drop it. The player, view, listener
     * and currentUrl references stay set, and only the item and container are cleared.
     */
    public void release() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        prepared = false;
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (currentItem != null) {
            currentItem.removeVideoView();
        }

        currentItem = null;
        currentContainer = null;
    }


    private void resumeCurrent() {
        play(currentUrl, true, true);
    }


    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Returns -1 when no item is attached.
     */
    public int getPosition() {
        if (currentItem != null) {
            return currentItem.getPosition();
        }
        return -1;
    }

    @Nullable
    public String getCurrentUrl() {
        return currentUrl;
    }
}
