/*
 * Gives screens short names for the string resources they show: photo-changing prompts and
 * results, camera and gallery errors, filter labels and descriptions, time-of-day labels, loading
 * and connection messages, and the deep-link scheme. Each constant holds the same id as its
 * R.string counterpart, so a screen's text can be changed in the string resources alone.
 */
package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.string). */
public final class StringIds {
    public static final int camera = R.string.camera;
    public static final int gallery = R.string.gallery;
    public static final int cancel = R.string.cancel;
    public static final int post_photo = R.string.post_photo;
    public static final int error_message_camera_take_photo = R.string.error_message_camera_take_photo;
    public static final int error_message_camera_storage = R.string.error_message_camera_storage;
    public static final int cache_webview = R.string.cache_webview;
    /**
     * The same id MainActivity reads through R.string when it checks a deep link's scheme, so both
     * refer to one string.
     */
    public static final int app_url_scheme = R.string.app_url_scheme;
    public static final int phone = R.string.phone;
    public static final int loading = R.string.loading;
    public static final int initialise_video = R.string.initialise_video;
    /**
     * Paired labels for collapsing and expanding the advanced filters.
     */
    public static final int filters_advanced_show_less = R.string.filters_advanced_show_less;
    public static final int filters_advanced_show_more = R.string.filters_advanced_show_more;
    public static final int all = R.string.all;
    public static final int eventsfilters_time = R.string.eventsfilters_time;
    public static final int eventsfilters_time_description = R.string.eventsfilters_time_description;
    public static final int eventsfilters_proximity = R.string.eventsfilters_proximity;
    public static final int eventsfilters_price = R.string.eventsfilters_price;
    /**
     * A plain string here, whereas the mile distance is kept in PluralIds as a plural resource.
     */
    public static final int x_km = R.string.x_km;
    public static final int filters_category_x_selected = R.string.filters_category_x_selected;
    public static final int all_day = R.string.all_day;
    public static final int early_morning = R.string.early_morning;
    public static final int end_of_day = R.string.end_of_day;
    /**
     * Saving error and photo-change messages; their text lives only in the string resources.
     */
    public static final int attendee_saving_failed = R.string.attendee_saving_failed;
    public static final int close = R.string.close;
    public static final int error_message_gallery_storage = R.string.error_message_gallery_storage;
    public static final int change_photo_import_success = R.string.change_photo_import_success;
    public static final int change_photo_remove_success = R.string.change_photo_remove_success;
    public static final int error_no_internet = R.string.error_no_internet;
    public static final int cache_profile = R.string.cache_profile;
    public static final int share = R.string.share;
    public static final int change_photo = R.string.change_photo;
    public static final int change_photo_gallery = R.string.change_photo_gallery;
    public static final int change_photo_camera = R.string.change_photo_camera;
    public static final int change_photo_import = R.string.change_photo_import;
    public static final int change_photo_remove = R.string.change_photo_remove;
}
