// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: where media bytes come from.
package com.google.android.exoplayer2.upstream;

/**
 * Empty here; ExoPlayer's DataSource has open, read and close, and its Factory has
 * createDataSource.
 */
public interface DataSource {
    interface Factory {
    }
}
