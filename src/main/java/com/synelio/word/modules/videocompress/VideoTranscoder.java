/*
 * Runs a single-threaded pump loop: extractor samples feed the decoder, and each decoded frame is
 * read as a flexible YUV image, shrunk by scaleInto and queued to the encoder. Encoder output is
 * written to the muxer once its format is known. The mode sets both the size factor and the share
 * of the source bit rate. Audio is not decoded; after the video ends, copyTrack writes the first
 * audio track's samples straight into the same muxer. All codecs, extractors and the muxer are
 * released in finally blocks, whether the run succeeds or throws.
 */
package com.synelio.word.modules.videocompress;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes one video to H.264 with MediaExtractor, MediaCodec and MediaMuxer: frames are decoded
 * to YUV images, scaled down by the mode and encoded at a lower bit rate; the audio track is copied
 * as it is. Modes as in CompressDialog: 1 quality first, 2 normal, 3 speed first.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoTranscoder {
    /**
     * How long each dequeue call waits, in microseconds (10 ms).
     */
    static final long TIMEOUT_US = 10000;

    /**
     * Writes the compressed copy of src to dst and returns its size.
     */
    public static long transcode(String src, File dst, int mode) throws IOException {
        // Mode 3 gives half size at 15% of the source rate, mode 2 gives three quarters size at
        // 30%, and any other mode keeps the size at 50%.
        float scale = mode == 3 ? 0.5f : mode == 2 ? 0.75f : 1f;
        float rateFactor = mode == 3 ? 0.15f : mode == 2 ? 0.3f : 0.5f;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            extractor.setDataSource(src);
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // Only the first video track and the first audio track are used; any further
                // tracks are ignored.
                if (mime.startsWith("video/") && videoTrack < 0) {
                    videoTrack = i;
                } else if (mime.startsWith("audio/") && audioTrack < 0) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                throw new IOException("no video track: " + src);
            }
            MediaFormat inFormat = extractor.getTrackFormat(videoTrack);
            int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // The scaled size is rounded down to a multiple of 16, with a minimum of 16. Example:
            // 1920x1080 in mode 2 gives 1440x810, which rounds to 1440x800; in mode 3 it gives
            // 960x528.
            int outWidth = Math.max(16, (int) (width * scale) / 16 * 16);
            int outHeight = Math.max(16, (int) (height * scale) / 16 * 16);
            long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            int frameRate = inFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
            // The average rate of the whole file is bytes × 8 × 1,000,000 / duration in µs.
            // Example: 60,000,000 bytes over 60 s gives 8,000,000 bit/s, and mode 3 then asks for
            // 1,200,000. Without a duration, 4 Mbit/s is assumed.
            long sourceRate = durationUs > 0 ? new File(src).length() * 8L * 1000000L / durationUs : 4000000L;
            // The target bit rate never goes below 300 kbit/s.
            int bitRate = (int) Math.max(300000L, (long) (sourceRate * rateFactor));

            // Only the video track is selected here; the audio is read later by a separate
            // extractor.
            extractor.selectTrack(videoTrack);
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            // Asks the decoder for flexible YUV output so getOutputImage returns planes that
            // scaleInto can read.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inFormat, null, null, 0);
            MediaFormat outFormat = MediaFormat.createVideoFormat("video/avc", outWidth, outHeight);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // Requests a key frame every 2 seconds.
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            decoder.start();
            encoder.start();

            muxer = new MediaMuxer(dst.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The source rotation is stored as a hint on the output, since the frames are
            // re-encoded without rotating them.
            muxer.setOrientationHint(rotation(src));
            MediaFormat audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;
            int muxVideoTrack = -1;
            int muxAudioTrack = -1;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            // Each pass tries to feed the decoder, move one decoded frame into the encoder, and
            // drain one encoder buffer, with each step waiting at most TIMEOUT_US. The loop ends
            // only when the encoder signals end of stream.
            while (!encoderDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        // When no samples remain, the decoder is sent end-of-stream so it can
                        // flush its last frames.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Empty buffers, such as a bare end-of-stream buffer, are released without
                        // being sent to the encoder.
                        if (info.size > 0) {
                            Image frame = decoder.getOutputImage(index);
                            // Blocks until the encoder has a free input buffer, so no decoded
                            // frame is dropped.
                            int encIndex = dequeueInput(encoder);
                            scaleInto(frame, width, height, encoder.getInputImage(encIndex), outWidth, outHeight);
                            // One 4:2:0 frame is w × h luma bytes plus two quarter-size chroma
                            // planes. For example, 1440x800 gives 1,728,000 bytes. The
                            // presentation time is passed through unchanged.
                            encoder.queueInputBuffer(encIndex, 0, outWidth * outHeight * 3 / 2, info.presentationTimeUs, 0);
                        }
                        decoder.releaseOutputBuffer(index, false);
                        if (end) {
                            // End of stream is passed on to the encoder as an empty flagged
                            // buffer.
                            encoder.queueInputBuffer(dequeueInput(encoder), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            decoderDone = true;
                        }
                    }
                }
                int encIndex = encoder.dequeueOutputBuffer(encInfo, TIMEOUT_US);
                // The muxer accepts tracks only before start, so both tracks are added when the
                // encoder first reports its output format, which carries its setup data.
                if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        muxAudioTrack = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                    muxerStarted = true;
                } else if (encIndex >= 0) {
                    boolean config = (encInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Config buffers are skipped because their data is already in the track
                    // format. Samples that arrive before the muxer has started are released
                    // without being written.
                    if (!config && encInfo.size > 0 && muxerStarted) {
                        muxer.writeSampleData(muxVideoTrack, encoder.getOutputBuffer(encIndex), encInfo);
                    }
                    encoder.releaseOutputBuffer(encIndex, false);
                    encoderDone = (encInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // Audio is appended after all the video samples, using a second pass over the same
            // file.
            if (muxAudioTrack >= 0) {
                copyTrack(src, audioTrack, muxer, muxAudioTrack);
            }
        } finally {
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                // stop is called only after a successful start; release alone is enough for a
                // muxer that never started.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            }
        }
        // Read after the finally block has stopped the muxer, so the size is that of the finished
        // file.
        return dst.length();
    }

    /**
     * Retries until the encoder hands out an input buffer, each attempt waiting up to TIMEOUT_US.
     */
    static int dequeueInput(MediaCodec encoder) {
        int index;
        do {
            index = encoder.dequeueInputBuffer(TIMEOUT_US);
        } while (index < 0);
        return index;
    }

    static int rotation(String src) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing metadata or an unparsable value gives 0, meaning no rotation.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // A failure while releasing is swallowed, so it cannot replace the returned value.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Nearest-neighbour scaling of the three YUV 4:2:0 planes, honouring each plane's row and
     * pixel strides.
     */
    static void scaleInto(Image src, int srcWidth, int srcHeight, Image dst, int dstWidth, int dstHeight) {
        for (int p = 0; p < 3; p++) {
            Image.Plane sp = src.getPlanes()[p];
            Image.Plane dp = dst.getPlanes()[p];
            // Luma is full size; both chroma planes are half size in each direction.
            int sub = p == 0 ? 1 : 2;
            int sw = srcWidth / sub;
            int sh = srcHeight / sub;
            int dw = dstWidth / sub;
            int dh = dstHeight / sub;
            ByteBuffer sb = sp.getBuffer();
            // The whole source plane is copied into an array once, so it can be indexed freely.
            byte[] s = new byte[sb.remaining()];
            sb.get(s);
            ByteBuffer db = dp.getBuffer();
            int srs = sp.getRowStride();
            int sps = sp.getPixelStride();
            int drs = dp.getRowStride();
            int dps = dp.getPixelStride();
            for (int y = 0; y < dh; y++) {
                // Picks the nearest source row by integer ratio; columns are picked the same way.
                // Example: source width 1920, target 1440, x = 3 maps to 3 × 1920 / 1440 = 4.
                int srow = (y * sh / dh) * srs;
                int drow = y * drs;
                for (int x = 0; x < dw; x++) {
                    int si = srow + (x * sw / dw) * sps;
                    int di = drow + x * dps;
                    // Skips any index that falls past the copied source bytes or the target buffer
                    // limit.
                    if (si < s.length && di < db.limit()) {
                        db.put(di, s[si]);
                    }
                }
            }
        }
    }

    static void copyTrack(String src, int track, MediaMuxer muxer, int muxTrack) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(src);
            extractor.selectTrack(track);
            // A single 1 MB buffer is reused for every audio sample.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Offset 0, with the size, time and flags taken from the current sample.
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(muxTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }
}
