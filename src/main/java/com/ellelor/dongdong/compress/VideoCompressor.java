package com.ellelor.dongdong.compress;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.dongdong.compress.config.RecordConfig;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.ByteBuffer;

/**
 * Compresses a video to H.264 at the bitrate of its config, scaled down to the config's longest
 * side, and copies its sound as it is. Runs on its own thread; the callback is called on the main
 * thread. A new compression cancels the one still running.
 */
public class VideoCompressor {

    public interface OnCompressCallback {
        /**
         * From 0 to 1.
         */
        void onProgress(double progress);

        void onSuccess();

        void onError(Exception e);

        void onCancel();
    }

    private static final String VIDEO_MIME = "video/avc";
    private static final long TIMEOUT_US = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Task running;

    public static VideoCompressor getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static final VideoCompressor INSTANCE = new VideoCompressor();
    }

    public synchronized void compress(FileDescriptor source, String outputPath, RecordConfig config,
                                      OnCompressCallback callback) {
        if (running != null) {
            running.cancelled = true;
        }
        running = new Task(source, outputPath, config, callback);
        new Thread(running, "VideoCompressor").start();
    }

    private class Task implements Runnable {
        private final FileDescriptor source;
        private final String outputPath;
        private final RecordConfig config;
        private final OnCompressCallback callback;
        volatile boolean cancelled;

        private MediaCodec encoder;
        private MediaMuxer muxer;
        private MediaFormat audioFormat;
        private int muxVideo = -1;
        private int muxAudio = -1;
        private boolean muxing;
        private final MediaCodec.BufferInfo encodedInfo = new MediaCodec.BufferInfo();

        Task(FileDescriptor source, String outputPath, RecordConfig config, OnCompressCallback callback) {
            this.source = source;
            this.outputPath = outputPath;
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void run() {
            Exception error = null;
            try {
                transcode();
            } catch (Exception e) {
                error = e;
            }
            if (cancelled || error != null) {
                synchronized (VideoCompressor.this) {
                    if (running == this || !running.outputPath.equals(outputPath)) {
                        new File(outputPath).delete();
                    }
                }
            }
            final Exception failure = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        callback.onCancel();
                    } else if (failure != null) {
                        callback.onError(failure);
                    } else {
                        callback.onSuccess();
                    }
                }
            });
        }

        private void progress(final double value) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onProgress(Math.min(value, 1));
                    }
                }
            });
        }

        private void transcode() throws Exception {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec decoder = null;
            try {
                extractor.setDataSource(source);
                int videoTrack = -1;
                int audioTrack = -1;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/") && videoTrack < 0) {
                        videoTrack = i;
                    } else if (mime.startsWith("audio/") && audioTrack < 0) {
                        audioTrack = i;
                    }
                }
                if (videoTrack < 0) {
                    throw new IllegalArgumentException("no video track");
                }
                MediaFormat inFormat = extractor.getTrackFormat(videoTrack);
                audioFormat = audioTrack < 0 ? null : extractor.getTrackFormat(audioTrack);
                long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
                int[] size = outputSize(inFormat.getInteger(MediaFormat.KEY_WIDTH), inFormat.getInteger(MediaFormat.KEY_HEIGHT));

                MediaFormat outFormat = MediaFormat.createVideoFormat(VIDEO_MIME, size[0], size[1]);
                outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                outFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitrate());
                outFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                        inFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
                outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

                inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
                decoder.configure(inFormat, null, null, 0);
                encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
                encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if (inFormat.containsKey("rotation-degrees")) {
                    muxer.setOrientationHint(inFormat.getInteger("rotation-degrees"));
                }
                decoder.start();
                encoder.start();
                extractor.selectTrack(videoTrack);

                MediaCodec.BufferInfo decodedInfo = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                boolean decodeDone = false;
                boolean encodeDone = false;
                while (!encodeDone) {
                    if (cancelled) {
                        return;
                    }
                    if (!inputDone) {
                        int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                        if (in >= 0) {
                            int n = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                            if (n < 0) {
                                decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                decoder.queueInputBuffer(in, 0, n, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    if (!decodeDone) {
                        int out = decoder.dequeueOutputBuffer(decodedInfo, TIMEOUT_US);
                        if (out >= 0) {
                            if (decodedInfo.size > 0) {
                                int enc = nextEncoderInput();
                                if (enc < 0) {
                                    return;
                                }
                                Image frame = decoder.getOutputImage(out);
                                copyScaled(frame, encoder.getInputImage(enc));
                                encoder.queueInputBuffer(enc, 0, size[0] * size[1] * 3 / 2, decodedInfo.presentationTimeUs, 0);
                                if (durationUs > 0) {
                                    progress(decodedInfo.presentationTimeUs / (double) durationUs);
                                }
                            }
                            decoder.releaseOutputBuffer(out, false);
                            if ((decodedInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                int enc = nextEncoderInput();
                                if (enc < 0) {
                                    return;
                                }
                                encoder.queueInputBuffer(enc, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                decodeDone = true;
                            }
                        }
                    }
                    encodeDone = drainEncoder();
                }
                copyAudio(audioTrack);
                muxer.stop();
            } finally {
                extractor.release();
                if (decoder != null) {
                    decoder.release();
                }
                if (encoder != null) {
                    encoder.release();
                }
                if (muxer != null) {
                    muxer.release();
                }
            }
        }

        /**
         * Waits for a free encoder input, draining the encoder meanwhile; -1 when cancelled.
         */
        private int nextEncoderInput() {
            int enc;
            while ((enc = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                if (cancelled) {
                    return -1;
                }
                drainEncoder();
            }
            return enc;
        }

        /**
         * Writes what the encoder has ready to the muxer, which starts once the encoder knows its
         * output format; true at the end of the stream.
         */
        private boolean drainEncoder() {
            while (true) {
                int out = encoder.dequeueOutputBuffer(encodedInfo, 0);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideo = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        muxAudio = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                    muxing = true;
                } else if (out >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(out);
                    if ((encodedInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encodedInfo.size = 0;
                    }
                    if (encodedInfo.size > 0 && muxing) {
                        muxer.writeSampleData(muxVideo, data, encodedInfo);
                    }
                    encoder.releaseOutputBuffer(out, false);
                    if ((encodedInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }

        private void copyAudio(int audioTrack) throws Exception {
            if (muxAudio < 0) {
                return;
            }
            MediaExtractor audio = new MediaExtractor();
            try {
                audio.setDataSource(source);
                audio.selectTrack(audioTrack);
                int capacity = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
                ByteBuffer buffer = ByteBuffer.allocate(capacity);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int n;
                while ((n = audio.readSampleData(buffer, 0)) >= 0 && !cancelled) {
                    int flags = (audio.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, n, audio.getSampleTime(), flags);
                    muxer.writeSampleData(muxAudio, buffer, info);
                    audio.advance();
                }
            } finally {
                audio.release();
            }
        }

        /**
         * Width and height, even, with the longest side at most the config's.
         */
        private int[] outputSize(int width, int height) {
            int maxSide = config.getMaxSide();
            int longest = Math.max(width, height);
            if (maxSide > 0 && longest > maxSide) {
                width = width * maxSide / longest;
                height = height * maxSide / longest;
            }
            return new int[]{width & ~1, height & ~1};
        }
    }

    /**
     * Copies a YUV 4:2:0 frame into another of any size, nearest pixel by nearest pixel.
     */
    private static void copyScaled(Image src, Image dst) {
        for (int p = 0; p < 3; p++) {
            Image.Plane from = src.getPlanes()[p];
            Image.Plane to = dst.getPlanes()[p];
            int div = p == 0 ? 1 : 2;
            int srcWidth = src.getWidth() / div;
            int srcHeight = src.getHeight() / div;
            int dstWidth = dst.getWidth() / div;
            int dstHeight = dst.getHeight() / div;
            ByteBuffer in = from.getBuffer();
            ByteBuffer out = to.getBuffer();
            for (int y = 0; y < dstHeight; y++) {
                int sy = y * srcHeight / dstHeight;
                for (int x = 0; x < dstWidth; x++) {
                    int sx = x * srcWidth / dstWidth;
                    out.put(y * to.getRowStride() + x * to.getPixelStride(),
                            in.get(sy * from.getRowStride() + sx * from.getPixelStride()));
                }
            }
        }
    }
}
