// Stand-in for IdealRecorder (tech.oom.idealrecorder), which no registry here serves: the events of one recording,
// all on the main thread.
package tech.oom.idealrecorder;

/**
 * Only whole-recording events here; the library's listener also gets onVoiceVolume and
 * onRecordData while recording.
 */
public abstract class StatusListener {
    public void onStartRecording() {
    }

    public void onStopRecording() {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    /** The whole recording as PCM, once it has stopped. */
    public void onRecordedAllData(byte[] arr) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onFileSaveFailed(String error) {
    }
}
