/*
 * Builds a single-choice dialog that hands each pick straight to the fragment in the container by
 * calling its onActivityResult. show makes that fragment the target with request code 63. onStart
 * and onStop register and clear this dialog in ActivityUtils as the one currently showing.
 */
package com.selbero.azimov.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.R;
import com.selbero.azimov.StringIds;
import com.selbero.azimov.services.ImportType;

import java.util.Locale;

/**
 * The options to change the profile picture. The screen gets the choice as
 * onActivityResult(63, code): gallery 24525, camera 644, import 9453 (the import type as the
 * data's type; the dialog stays until the screen dismisses it) and remove 734.
 */
public class ChangePictureDialog extends DialogFragment {
    /**
     * Result codes by row: index 0 is the gallery, 1 is the camera and 2 is remove.
     */
    private static final int[] CODES = {24525, 644, 734};

    static void show(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        ChangePictureDialog dialog = new ChangePictureDialog();
        // Whatever fragment sits in the container at show time receives the choice; with no
        // fragment there, the target is null.
        dialog.setTargetFragment(fm.findFragmentById(R.id.fragment_container), 63);
        dialog.show(fm, "change_picture");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImportType[] types = ImportType.values();
        // Two fixed rows come first, then one row per import type, with remove last; the two shown
        // types give five rows.
        String[] items = new String[types.length + 3];
        items[0] = getString(StringIds.change_photo_gallery);
        items[1] = getString(StringIds.change_photo_camera);
        for (int i = 0; i < types.length; i++) {
            items[2 + i] = getString(StringIds.change_photo_import, types[i].label);
        }
        items[items.length - 1] = getString(StringIds.change_photo_remove);
        return new AlertDialog.Builder(requireContext())
                .setTitle(StringIds.change_photo)
                .setSingleChoiceItems(items, -1, (di, which) -> {
                    Fragment target = getTargetFragment();
                    Intent data = null;
                    int code;
                    // Import rows start at index 2: with the shown types, which 3 gives types[1],
                    // LINKEDIN, sent as type "linkedin". Import picks leave the dialog open.
                    if (which >= 2 && which < 2 + types.length) {
                        code = 9453;
                        data = new Intent().setType(types[which - 2].name().toLowerCase(Locale.US));
                    } else {
                        // Clamping maps the last row to CODES[2]: with two types, which 4 gives
                        // 734, while rows 0 and 1 index CODES directly.
                        code = CODES[Math.min(which, 2)];
                        dismiss();
                    }
                    target.onActivityResult(getTargetRequestCode(), code, data);
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and cleared on stop, so ActivityUtils.getCurrent returns this dialog
        // only while it is visible.
        ActivityUtils.setCurrent(this);
    }

    @Override
    public void onStop() {
        ActivityUtils.setCurrent(null);
        super.onStop();
    }
}
