package com.selbero.azimov.destinations;

/** A screen that the app can open (a fragment shown in MainActivity's container). */
public interface Destination {
}
