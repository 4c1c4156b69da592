/*
 * Image helpers with no shared state. ImageRequest downloads a URL on the background pool and
 * hands the bitmap, centre-cropped when a size is set, to a callback on that pool thread. blur
 * shrinks an image to a quarter and runs a horizontal and then a vertical box pass. The other
 * methods open the gallery, turn a picked Uri into a path, decode, save to the cache as JPEG,
 * rotate, and build a camera capture intent.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.BackgroundTasks;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Picks, captures, loads, saves and blurs images. */
public class FilePicker {

    public interface ImageCallback {
        /** The loaded image (null when it could not be loaded); inCurrentThread: work may stay on this thread. */
        void onImage(String uri, Bitmap bitmap, boolean inCurrentThread);
    }

    /** Loads the image of a URL off the main thread, cropped to a size when one is given. */
    public static class ImageRequest {
        private final String uri;
        private final ImageCallback callback;
        /**
         * Zero by default, which means no crop: both sides must be above zero for a crop to
         * happen.
         */
        private int width;
        private int height;

        private ImageRequest(String uri, ImageCallback callback) {
            this.uri = uri;
            this.callback = callback;
        }

        public static ImageRequest load(String uri, ImageCallback callback) {
            return new ImageRequest(uri, callback);
        }

        /**
         * Returns void, so call it on the kept request before start, because the background task
         * reads the size when it runs.
         */
        public void resize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void start() {
            BackgroundTasks.background().execute(() -> {
                Bitmap bitmap = null;
                // The URL is read with a blocking stream, which is why this runs on the background
                // pool; a bad URL or network error is an IOException and leaves bitmap null.
                try (InputStream in = new URL(uri).openStream()) {
                    // decodeStream gives null for data that is not an image, so the callback then
                    // gets null as well.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Logger.log("FilePicker", "image not loaded: " + e.getMessage());
                }
                if (bitmap != null && width > 0 && height > 0) {
                    // Scales and centre-crops to exactly width by height: an 800 by 600 image cut
                    // to 100 by 100 is scaled to 133 by 100, and its middle is kept.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                }
                // already off the main thread
                callback.onImage(uri, bitmap, true);
            });
        }
    }

    public static class CameraIntent {
        public Intent intent;
        public File file;
        public String errorMessage;
    }

    /** A box blur of the image, made on a quarter-size copy. */
    public static Bitmap blur(Context context, Bitmap image, String uri, Integer radius) {
        // Each side is divided by four but kept at least 1: a 10 by 3 image becomes 2 by 1. The
        // result stays at this reduced size.
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / 4),
                Math.max(1, image.getHeight() / 4), true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // A null radius becomes 0, so each pass averages only the pixel itself and the output
        // equals the input.
        int r = radius == null ? 0 : radius;
        // The first pass steps along x and the second along y; two 1D passes of width 2r+1 give a
        // (2r+1) by (2r+1) box.
        pixels = blurPass(blurPass(pixels, w, h, r, 1, 0), w, h, r, 0, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int[] blurPass(int[] in, int w, int h, int r, int dx, int dy) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Sums per channel: c 0 is alpha (shift 24), then red, green and blue.
                int[] sum = new int[4];
                int n = 0;
                for (int k = -r; k <= r; k++) {
                    int xx = x + k * dx;
                    int yy = y + k * dy;
                    // Neighbours past an edge are skipped, and n counts only those inside: with r
                    // 2 at x 0, three pixels are averaged instead of five.
                    if (xx >= 0 && yy >= 0 && xx < w && yy < h) {
                        for (int c = 0; c < 4; c++) {
                            sum[c] += (in[yy * w + xx] >>> (24 - 8 * c)) & 0xFF;
                        }
                        n++;
                    }
                }
                // Integer division truncates each channel's average before the ARGB parts are put
                // back in place.
                out[y * w + x] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
            }
        }
        return out;
    }

    public static Bitmap loadBitmap(File file) {
        // decodeFile returns null for a missing or undecodable file.
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static Bitmap loadBitmap(Uri uri) {
        // Reads through the content resolver, so content Uris work; an IOException gives null.
        try (InputStream in = Controller.getAppContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens the gallery; the fragment gets the picked image's Uri with the request code. */
    public static void startPicker(Fragment fragment, int requestCode) {
        // The result reaches the fragment's onActivityResult with this request code, and the
        // picked image's Uri is in the data.
        fragment.startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /** The file path of a picked image, or null when it has none. */
    public static String getPath(Uri uri) {
        // File Uris carry the path themselves; other Uris are queried for the MediaStore DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor c = Controller.getAppContext().getContentResolver().query(uri, columns, null, null, null)) {
            // Gives null when the query returns no cursor or no row; the cursor is closed by the
            // try block.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Saves the image as a JPEG in the cache; its path, or null. */
    public static String saveBitmap(Bitmap bitmap) {
        // The millisecond clock makes the file name, so each save writes a new file in the cache
        // directory.
        File file = new File(Controller.getAppContext().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the path is returned once the stream has been written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The image turned by 90 degrees. */
    public static Bitmap rotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Turns the image clockwise by 90 degrees, so width and height swap: 400 by 300 becomes
        // 300 by 400.
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A camera capture into the cache file of the name. */
    public static CameraIntent createCameraIntent(Context context, String name) {
        CameraIntent result = new CameraIntent();
        File dir = new File(context.getCacheDir(), "images");
        // Creates cache/images when it is missing, so the camera has a folder to write into.
        dir.mkdirs();
        try {
            File file = new File(dir, name + ".jpg");
            // When getFileUri throws IllegalArgumentException, intent and file stay null and
            // errorMessage is set, so callers check those fields before starting the camera.
            Uri uri = ViewUtils.getFileUri(context, file);
            result.intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            result.file = file;
        } catch (IllegalArgumentException e) {
            result.errorMessage = e.getMessage();
        }
        return result;
    }
}
