package com.gj.basemodule.listener;

/**
 * progress listener
 */
public interface ProgressListener {

    /**
     * on progress changed
     *
     * @param progress current progress
     */
    public void onProgress(int progress);

}
