package com.selbero.azimov.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import shared.core.config.AppConfig;

import java.util.HashSet;
import java.util.Set;

public class ViewUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int VIDEO_FLAGS = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** Runs the task on the main thread (at once when called there). */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Runs the task on the main thread after what runs there now. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /** Runs the task on the UI thread of the fragment's activity, unless the fragment has left it. */
    public static void runOnUiThread(Fragment fragment, Runnable task) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /** A content Uri that other apps may be granted, for a file of the app (see res/xml/file_paths). */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
    }

    /** A camera that ignored the output Uri answers with a thumbnail: that is written to the Uri. */
    public static void applyCaptureResult(Intent data, Uri cameraUri) {
        Bitmap thumbnail = data.getParcelableExtra("data");
        if (thumbnail != null && cameraUri != null) {
            try (OutputStream out = Controller.getContext().getContentResolver().openOutputStream(cameraUri)) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Logger.log("ViewUtils", e.getMessage());
            }
        }
    }

    /** A web URL with the mobile parameter setting added. */
    public static String prepareUrl(String url) {
        String parameter = AppConfig.value(R.string.mobile_url_parameter);
        if (TextUtils.isEmpty(parameter) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + parameter;
    }

    public static void openPhone(Activity activity, String title, Uri uri) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, uri), title));
    }

    public static void openPdf(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf");
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Full screen, and the screen kept on, while a video plays. */
    public static void prepareForVideo(Activity activity) {
        activity.getWindow().addFlags(VIDEO_FLAGS);
    }

    public static void restoreAfterVideo(Activity activity) {
        activity.getWindow().clearFlags(VIDEO_FLAGS);
    }

    /** Opens a URL: a link of the app's scheme, or a web page or video, in the app; else in another app. */
    public static class UrlHandler {
        private final Activity activity;
        private final String url;
        private boolean video, fullscreen, inApp = true;

        private UrlHandler(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        public static UrlHandler of(Activity activity, String url) {
            return new UrlHandler(activity, url);
        }

        /** A video plays in landscape. */
        public void asVideo() {
            video = true;
        }

        /** Full screen hides the action bar. */
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        public void setInApp(boolean inApp) {
            this.inApp = inApp;
        }

        public void handle() {
            Uri uri = Uri.parse(url);
            Intent intent;
            if (activity.getString(R.string.app_url_scheme).equalsIgnoreCase(uri.getScheme())) {
                intent = new Intent(Intent.ACTION_VIEW, uri, activity, MainActivity.class);
            } else if (inApp) {
                intent = new Intent(activity, MainActivity.class).putExtra("type", "web").putExtra("url", url)
                        .putExtra("hides_action_bar", fullscreen).putExtra("forces_landscape", video);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            activity.startActivity(intent);
        }
    }

    /** The ids in both sets. */
    public static Set<Long> intersection(Set<Long> a, Set<Long> b) {
        final Set<Long> both = new HashSet<>(a);
        both.retainAll(b);
        return both;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
