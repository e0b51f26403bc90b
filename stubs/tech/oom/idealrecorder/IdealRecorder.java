// Stand-in for IdealRecorder (tech.oom.idealrecorder), which no registry here serves. It records for real with
// android.media.AudioRecord on a worker thread until stop() or the maximum time, then hands the PCM to the listener
// and saves it as a WAV file at the set path. Events arrive on the main thread.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IdealRecorder {
    public static final int ERROR_START = 1;

    public static class RecordConfig {
        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int sampleRate = 16000;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public RecordConfig setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public RecordConfig setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public RecordConfig setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }
    }

    private static final IdealRecorder INSTANCE = new IdealRecorder();

    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig config = new RecordConfig();
    private long maxRecordTime = 6000;
    private StatusListener listener;
    private String filePath;
    private volatile boolean recording;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * The context argument is ignored in this stub, whereas the IdealRecorder library stores the
     * context it is given for its own later use.
     */
    public IdealRecorder init(Context context) {
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long ms) {
        maxRecordTime = ms;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    public IdealRecorder setRecordFilePath(String path) {
        filePath = path;
        return this;
    }

    private void event(Runnable r) {
        main.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }

    /** Starts recording; false if a recording is running or the microphone can't be opened. */
    public boolean start() {
        if (recording) {
            return false;
        }
        final RecordConfig cfg = config;
        final String path = filePath;
        final long max = maxRecordTime;
        int bufferSize = AudioRecord.getMinBufferSize(cfg.sampleRate, cfg.channelConfig, cfg.audioFormat);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, cfg.sampleRate, cfg.channelConfig, cfg.audioFormat,
                    Math.max(bufferSize, 2048));
        } catch (RuntimeException e) {
            event(() -> listener.onRecordError(ERROR_START, String.valueOf(e.getMessage())));
            return false;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            event(() -> listener.onRecordError(ERROR_START, "microphone not available"));
            return false;
        }
        recording = true;
        new Thread(() -> {
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buffer = new byte[Math.max(bufferSize, 2048)];
            long end = SystemClock.elapsedRealtime() + max;
            try {
                record.startRecording();
                event(() -> listener.onStartRecording());
                while (recording && SystemClock.elapsedRealtime() < end) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        pcm.write(buffer, 0, n);
                    } else {
                        SystemClock.sleep(10);
                    }
                }
                record.stop();
            } catch (RuntimeException e) {
                event(() -> listener.onRecordError(ERROR_START, String.valueOf(e.getMessage())));
            } finally {
                record.release();
                recording = false;
            }
            byte[] data = pcm.toByteArray();
            event(() -> listener.onStopRecording());
            event(() -> listener.onRecordedAllData(data));
            if (path != null) {
                try {
                    writeWav(path, data, cfg);
                    event(() -> listener.onFileSaveSuccess(path));
                } catch (IOException e) {
                    event(() -> listener.onFileSaveFailed(String.valueOf(e.getMessage())));
                }
            }
        }).start();
        return true;
    }

    public void stop() {
        recording = false;
    }

    private static void writeWav(String path, byte[] pcm, RecordConfig cfg) throws IOException {
        int channels = cfg.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bits = cfg.audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        int byteRate = cfg.sampleRate * channels * bits / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(cfg.sampleRate).putInt(byteRate).putShort((short) (channels * bits / 8)).putShort((short) bits);
        header.put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(header.array());
            out.write(pcm);
        }
    }
}
