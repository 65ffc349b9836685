package com.talletia.ucs.chat;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's microphone: a recording writes an AMR-NB file of silent 20 ms frames for the time (of the app's clock)
 * between start and stop, and the media framework then knows the file's length, as a player reads it from the frames.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int frames = (int) ((SystemClock.uptimeMillis() - startedAt) / 20);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (int i = 0; i < frames; i++) {
                byte[] frame = new byte[32];
                frame[0] = 0x3C; // mode 7 (12.2 kbit/s), quality bit set
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()),
                new ShadowMediaPlayer.MediaInfo(frames * 20, 0));
    }
}
