package com.talletia.ucs.friend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupSummary;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The job "see the friends' photos": the pictures that the accounts gave themselves replace the default one. */
@RunWith(AppTestRunner.class)
public class PhotoTest extends WithStandIns {

    /** A PNG picture of this size, which no built-in picture has. */
    private static byte[] picture(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    private static boolean hasSize(Bitmap bitmap, int width, int height) {
        return bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height;
    }

    private static View tileOf(GridView tiles, String userId) {
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            if (((GroupSummary) tile.getTag()).getGroupId().equals(userId)) {
                return tile;
            }
        }
        return null;
    }

    @Test
    public void friendsPhotoAndOwnPhotoShow() throws IOException {
        Friends.account("20001", "Me");
        Friends.account("20002", "Zoe");
        Servers.befriend("20001", "20002");
        Servers.setPhoto("20001", picture(41, 29));
        Servers.setPhoto("20002", picture(37, 23));
        // the own folder's old picture goes when the new one comes; a file of another kind stays
        File folder = new File(SdkConfig.seeyouFolder + "20001");
        folder.mkdirs();
        File oldPicture = new File(folder, "old.sy");
        File notes = new File(folder, "notes.txt");
        Files.write(oldPicture.toPath(), picture(5, 5));
        Files.write(notes.toPath(), new byte[] {1});
        AppHost host = Friends.logIn("20001");
        GridView tiles = host.top().findViewById(R.id.inspect_friends);
        assertTrue(host.waitFor(() -> {
            View tile = tileOf(tiles, "20002");
            ImageView picture = tile == null ? null : tile.findViewById(R.id.user_pic);
            return picture != null && hasSize(((BitmapDrawable) picture.getDrawable()).getBitmap(), 37, 23);
        }));
        assertTrue(host.waitFor(() -> hasSize(SdkConfig.currentUser.getPortrait(), 41, 29)));
        assertFalse(oldPicture.exists());
        assertTrue(notes.exists());
    }
}
