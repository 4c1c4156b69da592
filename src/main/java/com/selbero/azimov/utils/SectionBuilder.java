/*
 * Builds plain views for rows of a sectioned list: spacer gives an empty full-width row of fixed
 * height, and HeaderBuilder makes a padded TextView title. The header's text appearance is looked
 * up by resource name at build time, so a prefix set before build selects a differently named
 * style; with no style of that name the header keeps TextView defaults.
 */
package com.selbero.azimov.utils;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/** Rows of a sectioned list: a section header and a spacer. */
public class SectionBuilder {

    /** An empty row of the given height in dp. */
    public static View spacer(Context context, int heightDp) {
        final View spacer = new View(context);
        // List row params: full width, and a height converted from dp with the system density,
        // e.g. 8 dp at density 2 gives 16 px.
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(heightDp)));
        return spacer;
    }

    /** A section header; a prefix picks the style {@code <prefix>section_header} when there is one. */
    public static class HeaderBuilder {
        private final Context context;
        private final String title;
        private String prefix = "";

        private HeaderBuilder(Context context, String title) {
            this.context = context;
            this.title = title;
        }

        public static HeaderBuilder withTitle(Context context, String title) {
            return new HeaderBuilder(context, title);
        }

        public static HeaderBuilder withTitleRes(Context context, int titleId) {
            return new HeaderBuilder(context, context.getString(titleId));
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public View build() {
            final TextView header = new TextView(context);
            // getIdentifier gives 0 when no style of that name exists; with prefix "dark_" it
            // looks for dark_section_header.
            final int style = context.getResources().getIdentifier(prefix + "section_header",
                    "style", context.getPackageName());
            if (style != 0) {
                TextViewCompat.setTextAppearance(header, style);
            }
            final int padding = ViewUtils.dpToPx(10);
            // Bottom padding is half the rest: 10 dp at density 2 gives 20 px on three sides and
            // 10 px below.
            header.setPadding(padding, padding, padding, padding / 2);
            header.setText(title);
            return header;
        }
    }
}
