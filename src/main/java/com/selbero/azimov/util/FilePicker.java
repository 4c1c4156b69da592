package com.selbero.azimov.util;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.utils.ViewUtils;

import java.io.File;
import java.io.IOException;

/** Picking an image from the gallery or taking one with the camera. */
public class FilePicker {

    /** A camera intent and the file it writes to; without a camera, the reason instead. */
    public static class CameraIntent {
        public Intent intent;
        public File file;
        public String errorMessage;
    }

    /** Opens the gallery; the picked image's Uri reaches the fragment's onActivityResult. */
    public static void startPicker(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /** A camera intent that writes its picture to a new file in the cache folder {@code folder}. */
    public static CameraIntent createCameraIntent(Context context, String folder) {
        CameraIntent result = new CameraIntent();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            result.errorMessage = context.getString(R.string.error_no_camera);
            return result;
        }
        try {
            File dir = new File(context.getCacheDir(), folder);
            dir.mkdirs();
            result.file = File.createTempFile("photo", ".jpg", dir);
        } catch (IOException e) {
            result.errorMessage = e.getMessage();
            return result;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ViewUtils.getFileUri(context, result.file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        result.intent = intent;
        return result;
    }
}
