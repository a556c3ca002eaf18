// Stand-in for the movie writer of a GPUImage fork (GPUImageMovieWriter, not in the served
// gpuimage 1.4.0): a pass-through filter that tracks the recording it was asked for. Encoding the
// frames needs the device's media codec, so no file is written here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMovieWriter extends GPUImageFilter {
    private String outputPath;
    private boolean recording;

    public void startRecording(String outputPath, boolean include) {
        this.outputPath = outputPath;
        this.recording = true;
    }

    public void stopRecording() {
        recording = false;
    }
}
