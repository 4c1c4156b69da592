package com.selbero.azimov.model;

/** A section whose view shows live data: attach() starts loading it, update() binds it. */
public abstract class DetailsSection extends DetailsSectionModel {

    protected DetailsSection(long id, long pageId, String title, String config) {
        super(id, pageId, title, config);
    }

    public abstract void attach();

    public abstract void update();
}
