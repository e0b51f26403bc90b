/*
 * Keeps the state of one moment upload in a process-wide singleton and reports it to registered
 * ProgressListener objects. startPathUpload or startAlbumUpload records what is being sent and who
 * sent it, then starts a handler tick every 500 ms that raises a simulated progress value.
 * onUploadSuccess or onUploadFailure, called from the DynamicPublisher callbacks set up in
 * observeActivity, stops the tick and reports the final state. Listeners hear the outcome only
 * when the upload belongs to the logged-in user; otherwise the finish resets everything. The
 * fields are not synchronized, and the tick runs on the handler's looper thread.
 */
package com.zenlemex.chatapp.dynamic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.dynamic.publish.DynamicPublisher;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.holders.MediaTypeHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DynamicPublishManager {
    /**
     * State codes sent to listeners. A start first sends STATE_NONE and then uploading ticks,
     * while reset sets state to 0, which matches none of these codes.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Upload kinds. retryUpload restarts a path upload only for TYPE_PATH and treats every other
     * type as an album upload.
     */
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_PATH = 2;

    public static DynamicPublishInfo publishInfo;

    /**
     * The player of the list that opened the video page, handed on so the page goes on with the
     * same playback.
     */
    public static DynamicVideoPlayer videoPlayManager;

    /**
     * The current upload's state, kind, file path and progress percentage, replayed to listeners
     * and cleared by reset.
     */
    private int state;
    private int type;
    private String path;
    private int progress;
    private List<ProgressListener> listeners;
    /**
     * volatile so that the double-checked locking in getInstance does not hand out a partly
     * constructed instance.
     */
    private static volatile DynamicPublishManager instance;
    private List<AlbumBean> albums;
    private String albumId;
    /**
     * Id of the user who started the upload, read by isOwner; reset does not clear it.
     */
    private String ownerId;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the singleton, and that thread must have one.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Trace of the ticks: from 0 the value climbs by 10 to 60 in six ticks, by 5 to 80 in
            // four more, and by 1 to 90 in ten more, about 10 s in all. It then stays at 90, since
            // none of the steps reaches the clamp at 99.
            if (msg.what == 1) {
                // Simulated progress; held below 100 until the upload reports back
                if (progress < 60) {
                    progress += 10;
                } else if (progress < 80) {
                    progress += 5;
                } else if (progress < 90) {
                    progress += 1;
                }
                if (progress >= 99) {
                    progress = 99;
                }
                if (listeners != null && listeners.size() > 0) {
                    Iterator<ProgressListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        ProgressListener progressListener = iterator.next();
                        progressListener.onProgress(state, type, path, progress);
                    }
                }
                // Re-posts itself, so ticks keep re-sending the value every 500 ms until a success
                // or failure removes message 1.
                progressHandler.sendEmptyMessageDelayed(1, 500);

            }
        }
    };

    private DynamicPublishManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static DynamicPublishManager getInstance() {
        if (instance == null) {
            synchronized (DynamicPublishManager.class) {
                if (instance == null) {
                    instance = new DynamicPublishManager();
                }
            }
        }
        return instance;
    }

    /**
     * Restarts from the stored fields. A path upload reuses path; any other kind restarts as album
     * upload type 1 with the stored albums and albumId. A MediaTypeHolder with the resulting type
     * is then posted.
     */
    public void retryUpload() {
        if (type == TYPE_PATH) {
            startPathUpload(path, type);
        } else {
            startAlbumUpload(albums, albumId, 1);
        }
        EventBus.getDefault().post(new MediaTypeHolder(type));
    }

    /**
     * Listeners hear state 0 and progress 0 before the upload fields are cleared, so they are told
     * while the old type and path are still set.
     */
    public void reset() {
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(0, type, path, 0);
            }
        }
        state = 0;
        type = 0;
        path = null;
        progress = 0;
        albums = null;
        albumId = null;
    }

    public boolean isUploading() {
        return state == STATE_UPLOADING;
    }

    public void addListener(ProgressListener progressListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(progressListener);
        // A new listener gets the current snapshot at once, but only when the upload belongs to
        // the logged-in user, so another account's progress is not replayed.
        if (isOwner()) {
            progressListener.onProgress(state, type, path, progress);
        }
    }

    /**
     * Whether the current upload was started by the logged-in user.
     */
    private boolean isOwner() {
        // An empty ownerId, as before any upload has started, counts as owned, so new listeners
        // get the idle snapshot.
        return TextUtils.isEmpty(ownerId) || TextUtils.equals(ownerId, UserInfoConfig.getInstance().id);
    }

    public void removeListener(ProgressListener progressListener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(progressListener);
            // The list is set to null once it empties, so the null checks elsewhere serve as the
            // test for having no listeners.
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
    }

    /**
     * Records the owner and album data, tells listeners STATE_NONE with progress 0, and restarts
     * the tick. removeMessages comes first so that a second start does not run two tick chains.
     */
    public void startAlbumUpload(List<AlbumBean> albums, String albumId, int type) {
        ownerId = UserInfoConfig.getInstance().id;
        state = STATE_UPLOADING;
        this.albumId = albumId;
        this.albums = albums;
        progress = 0;
        this.type = type;
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(STATE_NONE, type, path, 0);
            }
        }
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Same sequence as startAlbumUpload, but for a single path; the albums and albumId of an
     * earlier album upload are kept.
     */
    public void startPathUpload(String path, int type) {
        ownerId = UserInfoConfig.getInstance().id;
        state = STATE_UPLOADING;
        this.path = path;
        progress = 0;
        this.type = type;
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(STATE_NONE, type, path, 0);
            }
        }
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Progress jumps to 100. A non-owner's upload is reset instead of being reported, and the tick
     * is stopped in both cases.
     */
    public void onUploadSuccess() {
        state = STATE_SUCCESS;
        progress = 100;
        if (isOwner()) {
            if (listeners != null && listeners.size() > 0) {
                for (ProgressListener progressListener : listeners) {
                    progressListener.onProgress(state, type, path, progress);
                }
            }
        } else {
            reset();
        }
        progressHandler.removeMessages(1);
    }

    /**
     * Progress keeps its last simulated value, so a failure after about ten seconds reaches
     * listeners at 90.
     */
    public void onUploadFailure() {
        state = STATE_FAILED;
        if (isOwner()) {
            if (listeners != null && listeners.size() > 0) {
                for (ProgressListener progressListener : listeners) {
                    progressListener.onProgress(state, type, path, progress);
                }
            }
        } else {
            reset();
        }
        progressHandler.removeMessages(1);
    }


    public void observeActivity(BaseMFragmentActivity target) {
        // Both onPartialFailure and onFailure end as a failure; their ids, album lists and
        // messages are not used here.
        DynamicPublisher.getInstance().publish(target, new DynamicPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                onUploadSuccess();
            }

            @Override
            public void onPartialFailure(String id, List<AlbumBean> albumBeans) {
                onUploadFailure();
            }

            @Override
            public void onFailure(String id, String msg) {
                onUploadFailure();
            }
        });
    }

    public interface ProgressListener {

        /**
         * Receives the state, the upload kind, the path and the percentage. For a non-owner
         * upload, success and failure reach listeners only through reset's state-0 call.
         */
        void onProgress(int state, int type, String path, int progress);
    }

}
