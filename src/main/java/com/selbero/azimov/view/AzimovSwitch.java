/*
 * SwitchCompat under the app's own type, built in code from a context.
 */
package com.selbero.azimov.view;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

/** The app's on/off switch. */
public class AzimovSwitch extends SwitchCompat {

    public AzimovSwitch(Context context) {
        super(context);
    }
}
