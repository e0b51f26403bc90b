/*
 * Loads an effect composition on a background thread and hands it to a listener on the main thread
 * through AsyncTask. The first execute argument names what to load, and the optional folder is
 * passed along with it. Before delivery, a composition holding Skottie layers may go to the cache
 * strategy, which takes over delivery by returning true.
 */
package com.gj.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.gj.effect.layer.EffectItem;
import com.gj.effect.layer.SkottieLayer;
import com.gj.soload.CacheStrategy;

import java.util.ArrayList;

public class EffectLoadTask extends AsyncTask<String, Void, EffectComposition> {
    @SuppressLint("StaticFieldLeak")
    private Context appContext;

    private CacheStrategy interceptor;

    private EffectLoadListener listener;

    private String folder;

    public EffectLoadTask(Context context, EffectLoadListener listener, CacheStrategy interceptor) {
        this(context, listener, null, interceptor);
    }

    public EffectLoadTask(Context context, EffectLoadListener listener, String folder, CacheStrategy interceptor) {
        // Only the application context is kept, so the running task holds no reference to an
        // activity passed in.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        this.folder = folder;
        this.interceptor = interceptor;
    }

    @Override
    protected EffectComposition doInBackground(String... strings) {
        return load(strings);
    }

    protected EffectComposition load(String... strings) {
        // Only the first argument is read. Any exception, including one from an empty argument
        // array, becomes a null result that the listener still receives.
        try {
            return EffectComposition.load(appContext, strings[0], folder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(EffectComposition effectComposition) {
        deliver(effectComposition);
    }

    protected void deliver(EffectComposition composition) {
        if (composition != null) {
            ArrayList<EffectItem> items = composition.getItems();
            if (items != null) {
                for (EffectItem item : items) {
                    // Skottie layers may need extra preparation before the result is delivered
                    if (item instanceof SkottieLayer) {
                        // The strategy is asked once per Skottie layer. With two such layers and a
                        // strategy returning false both times, load runs twice and then the
                        // listener gets the composition.
                        if (interceptor != null && interceptor.load(composition, listener)) {
                            return;
                        }
                    }
                }
            }
        }
        listener.onLoadComplete(composition);
    }
}
