package com.selbero.azimov.details.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The bus of the details screens' events. */
public class DetailEvents {
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static void post(Object event) {
        bus.post(event);
    }
}
