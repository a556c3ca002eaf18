// Stand-in for the movie writer of a GPUImage fork (GPUImageMovieWriter, not in the served
// gpuimage 1.4.0): a pass-through filter that tracks the recording it was asked for. Encoding the
// frames needs the device's media codec, so it is not done here: starting a recording writes, at
// the output path given, a small file that stands for the recorded video.
package jp.co.cyberagent.android.gpuimage;

import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageMovieWriter extends GPUImageFilter {
    private String outputPath;
    private boolean recording;

    public void startRecording(String outputPath, boolean include) {
        this.outputPath = outputPath;
        this.recording = true;
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            out.write("recorded video".getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        recording = false;
    }
}
