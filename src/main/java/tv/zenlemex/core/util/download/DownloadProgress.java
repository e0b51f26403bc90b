/*
 * Pairs a download's target file with a flag saying whether it is complete; both are fixed at
 * construction.
 */
package tv.zenlemex.core.util.download;

import java.io.File;

/**
 * 下载的目标文件，以及它是否已经下载好
 */
public class DownloadProgress {

    public final File file;
    public final boolean downloaded;

    public DownloadProgress(File file, boolean downloaded) {
        this.file = file;
        this.downloaded = downloaded;
    }
}
