package com.selbero.azimov.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.toast.Toasts;
import com.selbero.azimov.utils.ViewUtils;

/**
 * One runtime permission: asks for it and tells why it is needed when it is refused. As Android
 * refuses a second open request, a request made while another of the app's is open (until the
 * fragment reads its answer through {@link #isGranted}) is dropped and does not count as asked.
 */
public class PermissionHelper {
    private static Fragment asking;
    private final String permission;
    private boolean asked;
    private int message;

    public PermissionHelper(String permission) {
        this.permission = permission;
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(Controller.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted(int[] grantResults) {
        asking = null;
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; the fragment gets the answer with the request code. Once the system
     * no longer asks (denied for good), the message is shown instead.
     */
    public void requestPermission(int messageStringId, Fragment fragment, int requestCode) {
        message = messageStringId;
        if (!asked || fragment.shouldShowRequestPermissionRationale(permission)) {
            asked |= ask(fragment, requestCode);
        } else {
            Toasts.make().showMessage(messageStringId).show();
        }
    }

    private boolean ask(Fragment fragment, int requestCode) {
        if (asking != null && asking.isAdded() || !fragment.isAdded()) {
            return false;
        }
        asking = fragment;
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return true;
    }

    /** When refused, shows why the permission is needed. */
    public void handleResult(int[] grantResults, Activity activity) {
        if (activity != null && message != 0 && !isGranted(grantResults)) {
            ViewUtils.runOnMain(() -> Toasts.make().showMessage(message).show());
        }
    }
}
