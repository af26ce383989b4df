package mobi.albemex.video.record;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** A local mp4 the device can read, and a cover picture. */
public final class RecordTestSupport {

    private RecordTestSupport() {
    }

    /**
     * A file of the given size; the media framework (Robolectric's retriever) reports it as a
     * 3 s 480x640 clip with a frame at each time the upload screen takes a cover from.
     */
    public static File mp4(String name, int bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        for (int i = 0; i < 10; i++) {
            long time = i == 0 ? 100 : 300000L * i;
            ShadowMediaMetadataRetriever.addFrame(path, time, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        }
        return file;
    }

    /** A cover picture as the upload screen writes it. */
    public static File cover(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
