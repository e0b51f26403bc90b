/*
 * Keeps one shared list of downloadable effects and downloads each effect's file into a cache
 * folder with OkHttp. A file counts as complete only when its length matches the size stored in
 * SharedPreferences when its download began. setEffects puts the empty entry first, then
 * mergeEffects carries state over from the previous list, recomputes isExist and marks the stored
 * selection. download allows at most five downloads in flight, tracked in downloadingNames under
 * the instance lock. Results arrive as events on the default EventBus, posted from OkHttp's
 * callback thread.
 */
package com.garreza.effect;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.gj.basemodule.model.LiveNorteTra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class EffectRepository {

    /**
     * Separate preferences file that maps each effect name to its expected byte count.
     */
    private static final String PREF_NAME = "BEAUTY_EFFECT_REPO_SP";

    private static EffectRepository instance;
    /**
     * Null until getEffects or setEffects fills it; whenever it is non-null, index 0 holds the
     * empty-selection entry.
     */
    private List<LiveNorteTra> effects;

    private static final int MAX_CONCURRENT_DOWNLOADS = 5;
    /**
     * Names of effects with a download in flight. It is changed from OkHttp callback threads
     * under the instance lock.
     */
    public ArrayList<String> downloadingNames = new ArrayList<>();

    /**
     * Ends with a separator so that effectFile can append an effect name directly.
     */
    public String cacheDir;
    private OkHttpClient httpClient;

    /**
     * Uses the external app folder when storage is mounted, otherwise the internal cache, and
     * creates the folder if it is missing.
     */
    public EffectRepository() {
        cacheDir = FileUtils.getCachePath(ToastUtils.getContext(), "faceu") + File.separator;
        File dir = new File(cacheDir);
        if (!dir.exists())
            dir.mkdirs();

        httpClient = new OkHttpClient();
    }

    /**
     * Builds the shared instance on first use and checks for null again inside the class lock.
     */
    public static EffectRepository getInstance() {
        if (instance == null) {
            synchronized (EffectRepository.class) {
                if (instance == null) {
                    instance = new EffectRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers change the repository's
     * list.
     */
    public List<LiveNorteTra> getEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
            effects.add(LiveNorteTra.emptySelectedEffect());
        }
        return effects;
    }

    /**
     * Inserts into the caller's own list. The merge must run before the assignment because it
     * reads the old list. Example: old [empty, A], new [A, B] becomes [empty, A, B], with A
     * updated from the old A.
     */
    public void setEffects(List<LiveNorteTra> newEffects) {
        if (newEffects != null)
            newEffects.add(0, LiveNorteTra.emptySelectedEffect());

        mergeEffects(newEffects);
        effects = newEffects;
    }

    public synchronized boolean isDownloading(LiveNorteTra effect) {
        for (String name : downloadingNames) {
            if (name.equals(effect.ename))
                return true;
        }
        return false;
    }

    private synchronized void removeDownloading(String name) {
        downloadingNames.remove(name);
    }

    /**
     * Returns false at once when five downloads are running. Otherwise it records the name, queues
     * the request and returns true before any bytes arrive. The position is passed back unchanged
     * in the events.
     */
    public synchronized boolean download(@NonNull final LiveNorteTra effect, final int position) {
        if (downloadingNames.size() >= MAX_CONCURRENT_DOWNLOADS)
            return false;

        downloadingNames.add(effect.ename);

        Request request = new Request.Builder()
                .url(effect.url)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The slot is freed before the event is posted, so a listener can start another
                // download straight away.
                removeDownloading(effect.ename);
                effect.isLoading = false;
                EventBus.getDefault().post(new EffectDownloadFailEvent(effect, position));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-success HTTP code goes through the same catch block as a network
                    // error.
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected response code " + response.code());
                    File target = effectFile(effect.ename);
                    long total = response.body().contentLength();
                    // The size is stored before any bytes are written, so an interrupted download
                    // leaves a shorter file that isDownloaded rejects. If OkHttp reports -1 for an
                    // unknown length, no file length can ever match it.
                    saveSize(effect.ename, total);
                    is = response.body().byteStream();
                    fos = new FileOutputStream(target);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // 下载完成
                    removeDownloading(effect.ename);
                    effect.isLoading = false;
                    effect.isExist = true;
                    EventBus.getDefault().post(new EffectDownloadSuccessEvent(effect, position));
                } catch (IOException e) {
                    effect.isLoading = false;
                    removeDownloading(effect.ename);
                    EventBus.getDefault().post(new EffectDownloadFailEvent(effect, position));
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        Log.e("mmmmm", e.toString());
                    }
                }
            }
        });
        return true;
    }

    /**
     * Without a stored size the lookup reads 0, so only an empty file would match.
     */
    public boolean isDownloaded(LiveNorteTra effect) {
        File file;
        try {
            file = effectFile(effect.ename);
        } catch (IOException e) {
            return false;
        }
        if (!file.exists())
            return false;

        return getSavedSize(effect.ename) == file.length();
    }

    private void mergeEffects(List<LiveNorteTra> newEffects) {
        if (effects != null && newEffects != null) {
            // Each old effect passes its state to the first new effect with the same ename.
            for (LiveNorteTra oldEffect : effects) {
                for (LiveNorteTra newEffect : newEffects) {
                    if (newEffect.ename.equals(oldEffect.ename)) {
                        newEffect.update(oldEffect);
                        break;
                    }
                }
            }
        }

        if (newEffects != null && newEffects.size() > 1) {
            // Starts at 1 to skip the empty entry that setEffects placed at index 0. The
            // missing-file event uses the isSelect value from before the preference step below.
            for (int i = 1; i < newEffects.size(); i++) {
                LiveNorteTra effect = newEffects.get(i);
                if (isDownloaded(effect)) {
                    effect.isExist = true;
                } else {
                    effect.isExist = false;
                    if (effect.isSelect)
                        EventBus.getDefault().post(new SelectedEffectMissingEvent(effect));
                }
            }
        }

        if (newEffects != null) {
            // The stored preference overrides every isSelect flag, the empty entry's included.
            String selectedName = LiveEffectPrefs.getInstance().selectedEffectName;
            for (LiveNorteTra effect : newEffects) {
                effect.isSelect = selectedName.equals(effect.ename);
            }
        }
    }

    /**
     * Compares canonical paths. Example: with cacheDir ".../faceu/", the name "../faceu2/a"
     * resolves to ".../faceu2/a", which lacks the prefix and is rejected. The trailing separator
     * stops sibling folders from passing the check.
     */
    private File effectFile(String effectName) throws IOException {
        String basePath = new File(cacheDir).getCanonicalPath() + File.separator;
        File file = new File(cacheDir + effectName);
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Effect file outside cache directory: " + effectName);
        }
        return file;
    }

    private long getSavedSize(String effectName) {
        SharedPreferences sp = ToastUtils.getContext().getSharedPreferences(PREF_NAME, 0);
        return sp.getLong(effectName, 0);
    }

    private void saveSize(String effectName, long size) {
        SharedPreferences.Editor editor = ToastUtils.getContext().getSharedPreferences(PREF_NAME, 0).edit();
        editor.putLong(effectName, size);
        // apply writes to disk in the background, but getSavedSize sees the new value at once.
        editor.apply();
    }

}
