package com.talletia.ucs.chat;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's microphone (and camera recording): a recording writes silent AMR-NB frames of 20 ms for the time (of
 * the app's clock) between start and stop; a player then reads a recorded file's length from its frames.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    private static final byte[] HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
        ShadowMediaPlayer.setMediaInfoProvider(Microphone::play);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(HEADER);
            out.write(new byte[32 * (int) ((SystemClock.uptimeMillis() - startedAt) / 20)]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the player finds in a file: its length from the count of 32-byte frames after the header. */
    private static ShadowMediaPlayer.MediaInfo play(DataSource source) {
        int length = length(path(source));
        return length < 0 ? null : new ShadowMediaPlayer.MediaInfo(length, 0);
    }

    private static String path(DataSource source) {
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            return (String) path.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length (ms) of a recording, or -1 for any other file. */
    static int length(String path) {
        File file = new File(path);
        byte[] header = new byte[HEADER.length];
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.read(header) != header.length || !Arrays.equals(header, HEADER)) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        return (int) ((file.length() - HEADER.length) / 32 * 20);
    }

    /** A player of a camera recording shows its frames of 64 x 48. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {

        private boolean recording() {
            return getDataSource() != null && length(path(getDataSource())) >= 0;
        }

        @Implementation
        @Override
        protected int getVideoWidth() {
            return recording() ? 64 : super.getVideoWidth();
        }

        @Implementation
        @Override
        protected int getVideoHeight() {
            return recording() ? 48 : super.getVideoHeight();
        }
    }

    /** The frames of a camera recording, for its thumbnail: a small dark picture, 64 x 48. */
    @Implements(MediaMetadataRetriever.class)
    public static class Frames extends ShadowMediaMetadataRetriever {

        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            int length = length(path);
            if (length < 0) {
                return super.extractMetadata(key);
            }
            return key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "64"
                    : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "48" : String.valueOf(length);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long time, int option, MediaMetadataRetriever.BitmapParams params) {
            return length(path) < 0 ? super.getFrameAtTime(time, option, params)
                    : Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        }
    }
}
