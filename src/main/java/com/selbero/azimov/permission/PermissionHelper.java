package com.selbero.azimov.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.toast.Toasts;
import com.selbero.azimov.utils.ViewUtils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * One runtime permission: asks for it and tells why it is needed when it is refused. Android answers
 * a request made while another is open at once with an empty answer, so such a request waits until
 * the open one is answered (the fragment reads each answer through {@link #isGranted}).
 */
public class PermissionHelper {
    private static final Queue<Runnable> waiting = new ArrayDeque<>();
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
        Runnable next = waiting.poll();
        if (next != null) {
            ViewUtils.post(next);
        }
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; the fragment gets the answer with the request code. Once the system
     * no longer asks (denied for good), the message is shown instead.
     */
    public void requestPermission(int messageStringId, Fragment fragment, int requestCode) {
        message = messageStringId;
        if (!asked || fragment.shouldShowRequestPermissionRationale(permission)) {
            asked = true;
            ask(fragment, requestCode);
        } else {
            Toasts.make().showMessage(messageStringId).show();
        }
    }

    private void ask(Fragment fragment, int requestCode) {
        if (asking != null && asking.isAdded()) {
            waiting.add(() -> ask(fragment, requestCode));
        } else if (fragment.isAdded()) {
            asking = fragment;
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /** When refused, shows why the permission is needed. */
    public void handleResult(int[] grantResults, Activity activity) {
        if (activity != null && message != 0 && !isGranted(grantResults)) {
            ViewUtils.runOnMain(() -> Toasts.make().showMessage(message).show());
        }
    }
}
