/*
 * Builds a details screen's header row: a 72dp picture beside a name, with 16dp padding.
 * createView must run before setImage, removeImage or update, because it creates the views they
 * change. attach downloads the store's picture URL off the main thread through
 * FilePicker.ImageRequest and posts the bitmap back to the main thread. update shows the store's
 * name, or the section title when there is no store.
 */
package com.selbero.azimov.page.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.data.DetailsStore;
import com.selbero.azimov.model.DetailsSection;
import com.selbero.azimov.util.FilePicker;
import com.selbero.azimov.utils.ViewUtils;

/** The header section: the record's picture and name. */
public class DetailsHeaderView extends DetailsSection {
    private final DetailsStore details;
    private ImageView image;
    private TextView name;

    public DetailsHeaderView(long id, String title, String config, DetailsStore details) {
        super(id, 0, title, config);
        this.details = details;
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // One 16dp value pads the whole row on every side and separates the name from the picture
        // on its left.
        int padding = ViewUtils.dpToPx(16);
        row.setPadding(padding, padding, padding, padding);
        // The image and name fields are set only here, so every later call on them needs this view
        // built first.
        image = new ImageView(context);
        int size = ViewUtils.dpToPx(72);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        name = new TextView(context);
        name.setPadding(padding, 0, 0, 0);
        row.addView(name);
        return row;
    }

    public void setImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void removeImage() {
        image.setImageDrawable(null);
    }

    /** Loads the record's picture into the header. */
    @Override
    public void attach() {
        // Nothing is loaded without a store or with an empty picture URL, so the picture stays
        // blank.
        if (details == null || !ViewUtils.isNotEmpty(details.getPictureUrl())) {
            return;
        }
        // ImageRequest calls back on a background pool thread, so the bitmap is set on the main
        // thread; a null bitmap from a failed load leaves the current picture as it is.
        FilePicker.ImageRequest.load(details.getPictureUrl(), (uri, bitmap, current) -> {
            if (bitmap != null) {
                ViewUtils.runOnMain(() -> setImage(bitmap));
            }
        }).start();
    }

    @Override
    public void update() {
        // Without a store, the section's own title stands in as the name.
        name.setText(details == null ? getTitle() : details.name());
    }
}
