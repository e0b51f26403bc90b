// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: reads local and network URIs (the player hands them to android.media).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    final String userAgent;

    /**
     * The context is ignored; only the user agent is kept.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
