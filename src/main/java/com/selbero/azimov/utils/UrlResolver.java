package com.selbero.azimov.utils;

import android.content.Context;
import android.net.Uri;

import com.selbero.azimov.helpers.PathUtils;

/** Makes a page URL absolute: a URL without a scheme is a path on the app's server. */
public class UrlResolver {
    public String resolve(Context context, String url) {
        if (Uri.parse(url).getScheme() != null) {
            return url;
        }
        return PathUtils.getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
    }
}
