/*
 * Rx map step that streams a response body into a file and emits that same file.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 把响应体写入文件
 */
public class SaveFileFunction implements Function<ResponseBody, File> {

    private final File file;

    public SaveFileFunction(File file) {
        this.file = file;
    }

    @Override
    public File apply(ResponseBody body) throws Exception {
        // Missing parent directories are created before writing.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream replaces any existing file content, and data is copied in 8 KB chunks
        // until read returns -1.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The body is closed even when writing fails, so the connection is released.
            body.close();
        }
        return file;
    }
}
