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
    public static final int app_url_scheme = R.string.app_url_scheme;
    public static final int phone = R.string.phone;
    public static final int loading = R.string.loading;
    public static final int initialise_video = R.string.initialise_video;
}
