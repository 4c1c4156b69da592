package com.selbero.azimov.permission;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;

/** One runtime permission: whether it is granted, and asking for it. */
public class PermissionHelper {
    private final String permission;
    private boolean asked;

    public PermissionHelper(String permission) {
        this.permission = permission;
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(Controller.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; the answer reaches the fragment's onRequestPermissionsResult with
     * the request code. Once the system no longer asks (denied for good), the message is shown.
     */
    public void requestPermission(int messageStringId, Fragment fragment, int requestCode) {
        if (!asked || fragment.shouldShowRequestPermissionRationale(permission)) {
            asked = true;
            fragment.requestPermissions(new String[]{permission}, requestCode);
        } else {
            Toast.makeText(fragment.requireContext(), messageStringId, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
