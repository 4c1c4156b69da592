package com.selbero.azimov.events;

/** Asks a details screen to load its sections again. */
public class RefreshSectionsEvent {
}
