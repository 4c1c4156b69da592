/*
 * Shows one page model inside this fragment's WebView and handles what the page asks for.
 * setupContent configures the WebView, then either shows the login screen or calls loadContent,
 * which chooses the content source: an external app, a bundled HTML asset, a resolved URL, inline
 * HTML or a cached content file. Link clicks pass through WebViewClientHandler, which sends mail,
 * phone, video, deep-link and store links elsewhere. A page's file input goes through
 * WebChromeHandler into a camera or gallery dialog; permission results and activity results come
 * back and answer the stored file callback once. currentUrl, landscape and scrollY hold state
 * across these steps, and landscape and currentUrl are also kept in the saved instance state.
 */
package com.selbero.azimov.details;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringIds;
import com.selbero.azimov.ViewIds;
import com.selbero.azimov.details.presenters.ContentFilePresenter;
import com.selbero.azimov.details.presenters.ExternalPagePresenter;
import com.selbero.azimov.details.presenters.PresenterManager;
import com.selbero.azimov.details.presenters.WebPagePresenter;
import com.selbero.azimov.data.ColorUtils;
import com.selbero.azimov.helpers.ContentFile;
import com.selbero.azimov.helpers.PathUtils;
import com.selbero.azimov.model.PageModel;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.services.BackgroundTasks;
import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.utils.DeviceUtils;
import com.selbero.azimov.util.FilePicker;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.utils.UrlResolver;
import com.selbero.azimov.utils.ViewUtils;
import com.selbero.azimov.utils.alerts.AlertBuilder;
import com.selbero.azimov.view.AzimovWebView;

import shared.core.config.AppConfig;
import core.app.config.UrlConfig;
import core.app.data.DataSyncService;
import core.app.framework.services.ServiceLocator;
import com.squareup.otto.Subscribe;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * setupContent calls readArguments before it touches the WebView. onResume attaches a presenter
 * chosen by the same page tests that loadContent uses: opens externally, then content file id,
 * then web page.
 */
public class WebViewFragment extends BaseDetailFragment {
    /**
     * True while this fragment has forced sensor-landscape orientation. It is saved across
     * recreation so loadContent does not request landscape a second time, and onDestroyView resets
     * the orientation to sensor and clears it.
     */
    private boolean landscape;
    /**
     * currentUrl is the URL that loadContent chose and resolved. The browser menu button reads it
     * and it is saved in instance state. The other two values are only the bundle keys used for
     * saving and restoring.
     */
    private String currentUrl, landscapeRequestedKey = "LANDSCAPE_REQUESTED_KEY", urlKey = "URL_KEY";
    protected AzimovWebView webView;
    private ProgressBar progressBar;

    /**
     * Pending callback from onShowFileChooser. Each path that answers it (dialog cancel, activity
     * result, or a newer chooser request) calls onReceiveValue once, with a value or null, and
     * then sets the field to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri form of the chooser callback. The cancel and activity-result paths answer and
     * clear it in the same way, but only when filePathCallback is null.
     */
    private ValueCallback<Uri> fileCallback;

    /**
     * Request code 8 belongs to the camera helper and 7 to the storage helper;
     * onRequestPermissionsResult switches on these codes.
     */
    private PermissionHelper cameraPermission = new PermissionHelper(Manifest.permission.CAMERA),
            storagePermission = new PermissionHelper(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * The URI for the image launched through a camera intent;
     */
    private Uri cameraUri;
    /**
     * The file-path for the image launched through a camera intent;
     */
    private String cameraFilePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and can add the browser button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // videoView is looked up only here; playVideo and onDestroyView depend on it.
        videoView = view.findViewById(ViewIds.videoview);
        webView = view.findViewById(ViewIds.webview);
        progressBar = view.findViewById(ViewIds.webview_progress);
        view.setBackgroundColor(Color.BLACK);

        // Restoring landscape keeps loadContent from requesting the orientation again after a
        // rotation. Restoring currentUrl lets the browser button appear before any new load.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(landscapeRequestedKey)) {
                landscape = savedInstanceState.getBoolean(landscapeRequestedKey);
            }

            if (savedInstanceState.containsKey(urlKey)) {
                this.currentUrl = savedInstanceState.getString(urlKey);
            }
        }
    }

    /**
     * Item index 0 is camera, 1 is gallery, and 2 (cancel) falls to default. When a permission is
     * missing, the request is made with code 8 or 7, and onRequestPermissionsResult then continues
     * with the same action or a cancelled result.
     */
    private void showFileChooserDialog() {
        final String[] items = { getString(StringIds.camera), getString(StringIds.gallery),
                getString(StringIds.cancel) };

        AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
        b.setTitle(StringIds.post_photo);
        b.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    if (cameraPermission.hasPermission())
                        launchCamera();
                    else
                        cameraPermission.requestPermission(StringIds.error_message_camera_take_photo, this, 8);
                    break;
                case 1:
                    if (storagePermission.hasPermission()) {
                        // Request code 1 is one of the two codes onActivityResult accepts for the
                        // gallery result.
                        FilePicker.startPicker(this, 1);
                    } else
                        storagePermission.requestPermission(StringIds.error_message_camera_storage, this, 7);
                    break;
                default:
                    // cancel() fires the OnCancelListener below, so choosing Cancel answers the
                    // pending callback with null, the same as dismissing the dialog.
                    dialog.cancel();
            }
        });

        // A WebView chooser request that returned true must receive onReceiveValue. Sending null
        // here ends that request when the user backs out without picking anything.
        b.setOnCancelListener(dialog -> {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        });

        b.show();
    }

    /**
     * When FilePicker cannot build an intent or a target file, only its error message is shown and
     * no activity starts.
     */
    private void launchCamera() {
        FilePicker.CameraIntent cameraIntent = FilePicker.createCameraIntent(requireContext(), getString(StringIds.cache_webview));
        if (cameraIntent.intent == null || cameraIntent.file == null) {
            AlertBuilder.create().setMessage(cameraIntent.errorMessage).show();
        } else {
            // cameraUri goes to ViewUtils.applyCaptureResult in onActivityResult. cameraFilePath
            // gets a file: prefix so Uri.parse yields a file URI; for example /x/img.jpg becomes
            // file:/x/img.jpg. That path is used when the camera result carries no data URI.
            cameraUri = ViewUtils.getFileUri(Controller.getContext(), cameraIntent.file);
            cameraFilePath = "file:" + cameraIntent.file.getAbsolutePath();
            // Request code 13242 must match both onActivityResult and the camera-denied path in
            // onRequestPermissionsResult.
            startActivityForResult(cameraIntent.intent, 13242);
        }
    }

    private VideoView videoView;

    @Override
    public void onPause() {
        // Shows the padding view again that loadContent hides for pages that hide the action bar.
        View v = getActivity().findViewById(ViewIds.view_padding);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        try {
            // WebView.onPause is called by reflection on the webView. Any exception is swallowed,
            // so the fragment's own pause still runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {}

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {}

        // Runs on every resume, so the presenter follows the current page each time the fragment
        // returns to the foreground.
        attachPresenter();
    }

    /**
     * Scroll offset taken in onDestroyView. onPageFinished applies it once and resets it to 0.
     */
    private int scrollY = 0;

    @Override
    public void onDestroyView() {
        // Stops any video started by playVideo and undoes the activity changes made by
        // ViewUtils.prepareForVideo.
        if (videoView != null) {
            videoView.stopPlayback();
            ViewUtils.restoreAfterVideo(getActivity());
        }

        if (webView != null) {
            scrollY = webView.getScrollY();
        }

        if (landscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            landscape = false;
        }

        // Shows the action bar that loadContent may have hidden. The cast requires the host
        // activity to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }


        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(landscapeRequestedKey, landscape);
        outState.putString(urlKey, this.currentUrl);
        // The WebView state goes into the same bundle. setupContent hands that bundle to
        // restoreState, and only when restoreState returns null does a fresh loadContent happen.
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 7 and 8 must match the ones passed to requestPermission() in showFileChooserDialog.
        switch (requestCode) {
            // On a refusal, handleResult deals with the denial and a cancelled result with the
            // gallery code 1 is passed to onActivityResult, so the pending callback still gets
            // null.
            case 7:
                if (storagePermission.isGranted(grantResults)) {
                    FilePicker.startPicker(this, 1);
                } else {
                    storagePermission.handleResult(grantResults, getActivity());
                    onActivityResult(1, Activity.RESULT_CANCELED, null);
                }
                break;
            case 8:
                if (cameraPermission.isGranted(grantResults)) {
                    launchCamera();
                } else {
                    cameraPermission.handleResult(grantResults, getActivity());
                    // The camera refusal passes a cancelled result under 13242 for the same
                    // reason.
                    onActivityResult(13242, Activity.RESULT_CANCELED, null);
                }
        }
    }

    /**
     * Delivers the picked gallery image or the captured camera image to the pending
     * file chooser callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here.
        if (requestCode == 13242 || requestCode == 1) {
            if (data != null) {
                // Passes any returned intent to ViewUtils.applyCaptureResult together with
                // cameraUri.
                ViewUtils.applyCaptureResult(data, cameraUri);
            }

            if (filePathCallback != null) {
                Uri[] result = null;

                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        // camera intent
                        if (this.cameraFilePath != null) {
                            result = new Uri[]{Uri.parse(this.cameraFilePath)};
                        } else {
                            result = null;
                        }
                    } else {
                        result = new Uri[]{Uri.parse(data.getDataString())};
                    }
                }

                filePathCallback.onReceiveValue(result);
                // Cleared after answering, so a later result or cancel cannot answer the same
                // request twice.
                filePathCallback = null;
            } else if (fileCallback != null) {
                Uri result = null;

                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        // camera intent
                        if (this.cameraFilePath != null) {
                            result = Uri.parse(this.cameraFilePath);
                        } else {
                            result = null;
                        }
                    } else {
                        result = Uri.parse(data.getDataString());
                    }
                }

                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The button is added only when config enables it and currentUrl is non-empty at menu
        // creation. The click reads currentUrl at that moment and opens it through
        // ViewUtils.prepareUrl in an external ACTION_VIEW handler.
        if (AppConfig.showBrowserButton() && !TextUtils.isEmpty(currentUrl)) {
            Drawable drawable = ContextCompat.getDrawable(requireActivity(), DrawableIds.ic_menu_chrome);
            ColorUtils.tint(getContext(), drawable, ColorIds.actionbar_icon);

            menu.add("View in Browser").setIcon(drawable).setOnMenuItemClickListener(item -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ViewUtils.prepareUrl(currentUrl))));
                return true;
            }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Builds the content URL from the URL passed in the fragment arguments.
     */
    @Override
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("com.selbero.azimov.fragments.WebView_F.EXTRA_URL")
                && !TextUtils.isEmpty(args.getString("com.selbero.azimov.fragments.WebView_F.EXTRA_URL"))) {
            // An argument value of "abc" gives contentUrl = PathUtils.getBaseUrl() +
            // "/Browser/abc". A missing or empty argument leaves contentUrl unchanged.
            contentUrl = PathUtils.getBaseUrl() + "/Browser/" + args.getString("com.selbero.azimov.fragments.WebView_F.EXTRA_URL");
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    protected void setupContent(Bundle savedInstanceState) {
        readArguments();
        // Looked up again from getView(), so this method needs the view to exist already.
        webView = getView().findViewById(ViewIds.webview);
        progressBar = getView().findViewById(ViewIds.webview_progress);

        // The custom user agent is applied only when configured as non-empty; otherwise the
        // WebView default stays.
        String userAgent = AppConfig.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }

        webView.setWebViewClient(new WebViewClientHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(AppConfig.useWideViewPort());
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // fall back to the cache when offline
        if (AppConfig.isCacheEnabled()) {
            // The online check runs once, at setup. When caching is disabled, the WebView's
            // default cache mode is left as it is.
            if (DeviceUtils.isOnline()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }

        // Requests focus on touch down or up when the WebView lacks it. Returning false leaves the
        // event to the WebView's own handling, so scrolling and taps still work.
        webView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
                v.requestFocus();
            }
            return false;
        });

        // Downloads are only logged; nothing is fetched.
        webView.setDownloadListener((url, userAgentString, contentDisposition, mimetype, contentLength) ->
                Logger.log("WebView_F", "url: " + url + "\nmimetype: " + mimetype));

        PageModel page = getPage();
        // A page that needs login while the user is logged out gets the login screen and no
        // content. onAttendeeLogin later calls loadContent after a login event.
        if (page != null && page.requiresLogin() && !LoginService.getInstance().isLoggedIn()) {
            LoginService.getInstance().showLogin(getActivity(), null);
        } else if (webView.restoreState(savedInstanceState) == null) {
            loadContent();
        }
    }

    /**
     * Load contents into the WebView.
     */
    protected void loadContent() {
        // Returns early with no page or no attached activity, because both are needed for every
        // branch below.
        PageModel page = getPage();
        if (page == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

       if (page.opensExternally()) {
           // For external pages, the page's data updates are subscribed first. The resolved URL is
           // then launched with ACTION_VIEW. If no activity resolves it and an alternate URL
           // exists, the resolved alternate is launched instead. The finish of the host activity
           // is posted, so the launch comes first.
           ServiceLocator.getInstance().getService(DataSyncService.class).updates().subscribe(new PageDataConsumer(page), ErrorConsumers.DEFAULT);

           Context ctx = Controller.getContext();
           UrlResolver resolver = ServiceLocator.getInstance().getUrlResolver();
           String url = resolver.resolve(ctx, page.getUrl());
           Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setData(Uri.parse(url));
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           PackageManager pm = ctx.getPackageManager();
           List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

           String altUrl = page.getAlternateUrl();
           if (apps.size() == 0 && !TextUtils.isEmpty(altUrl)) {
               url = resolver.resolve(ctx, altUrl);
               intent.setData(Uri.parse(url));
           }

           startActivity(intent);
           ViewUtils.post(() -> {
               Activity a = getActivity();
               if (a != null) {
                   a.finish();
               }
           });
           return;
       }

       // The action bar and padding view hidden here are shown again in onDestroyView and onPause.
       if (page.hidesActionBar()) {
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity baseActivity = (AppCompatActivity) activity;
                ActionBar actionBar = baseActivity.getSupportActionBar();

                if (actionBar != null) {
                    actionBar.hide();
                }

                View v = activity.findViewById(ViewIds.view_padding);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }

        // The landscape flag keeps the orientation request to once per fragment view.
        if (page.forcesLandscape()) {
            if(!landscape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                landscape = true;
            }
        }

        currentUrl = page.getUrl();

        //If specific HTML page provided, use that
        String htmlPage = page.getHtmlPageName();
        if ( !TextUtils.isEmpty(htmlPage) ) {
            try {
                String assetsList[] = getResources().getAssets().list("html");
                if (assetsList != null && Arrays.asList(assetsList).contains(htmlPage + ".html")) {
                    currentUrl ="file:///android_asset/html/" + htmlPage + ".html";
                }
            } catch (IOException e) {
                Logger.log("WebView_F", e.getMessage());
            }
        }

        //Otherwise fall back to the configured URLs
        if ( TextUtils.isEmpty(currentUrl) ) {
            currentUrl = UrlConfig.getPrimaryUrl();
        }

        if ( TextUtils.isEmpty(currentUrl) ) {
            currentUrl = UrlConfig.getFallbackUrl();
        }

        if ( !TextUtils.isEmpty(currentUrl) ) {
            // The resolved URL is wrapped for the embedded document viewer when it contains .pdf
            // anywhere and the config allows it; the original URL is URI-encoded as the url
            // parameter.
            currentUrl = ServiceLocator.getInstance().getUrlResolver().resolve(getContext(), currentUrl);

            //check if PDF, open it in the Google Drive viewer
            if (currentUrl.contains(".pdf") && AppConfig.useGoogleDocsViewer()) {
                currentUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url="+Uri.encode(currentUrl);
            }

            //handle twitter urls
            if(currentUrl.contains("twitter.com")) {
                String urlOriginal = page.getUrl();
                String urlMob = urlOriginal;
                if (urlOriginal.contains("twitter.com")) {
                    urlMob = "http://mobile.twitter.com/" + urlOriginal.substring(urlOriginal.indexOf("twitter.com") + 11);
                    if (urlMob.contains("//#!/")) {
                        urlMob = urlMob.replace("//#!/", "/");
                    }

                    //mobile user agent for the mobile twitter site
                    webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
                }

                loadUrlWithData(urlMob, null);
            } else if (isVideoUrl(currentUrl)) {
                playVideo(Uri.parse(currentUrl));
            } else {
                // pageSettings are handed to the WebView before the load, and post data, when
                // present, turns the load into a POST.
                webView.pageSettings = page.getPageSettings();
                String postData = page.getPostData();
                loadUrlWithData(currentUrl, postData);
            }
        } else {
           if ( !TextUtils.isEmpty(page.getHtml()) ) {
                String data = page.getHtml();
                webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
            } else if ( page.getContentFileId() > -1L ) {
                // dynamic web page
                final ContentFile contentFile = new ContentFile(page.getContentFileId());
                final File file = contentFile.getFile();

                // When the content file exists on disk, it is loaded directly.
                if (file.exists()) {
                    webView.loadUrl(file.toURI().toString());
                } else {
                    // Otherwise its content is read and rewritten on a background task, then
                    // written to the same file, so later loads take the direct branch. Null
                    // content loads nothing.
                    BackgroundTasks.getInstance().execute(() -> {
                        String content = contentFile.readContent();
                        if (content != null) {
                            String replace = "\"" + getString(StringIds.app_url_scheme) + ":///";
                            content = content.replaceAll("\"\\/\\/\\/", replace);
                            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                                sink.writeUtf8(content);
                                // The load is posted back to the UI thread, because WebView calls
                                // must run there.
                                ViewUtils.runOnUiThread(this, () -> webView.loadUrl(file.toURI().toString()));
                            } catch (IOException e) {
                                Logger.log("WebView_F", e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean allowsBackNavigation() {
        return true;
    }

    /**
     * The test order matches loadContent, so an external page gets ExternalPagePresenter even when
     * it also has a content file id.
     */
    protected void attachPresenter() {
        PageModel page = getPage();

        if (page != null) {
            if (page.opensExternally()) {
                PresenterManager.attach(new ExternalPagePresenter(page, new WeakReference<>(getActivity())));
            } else if (page.getContentFileId() > -1L) {
                PresenterManager.attach(new ContentFilePresenter(page, new ContentFile(page.getContentFileId()), new WeakReference<>(getActivity())));
            } else {
                PresenterManager.attach(new WebPagePresenter(page, new WeakReference<>(getActivity())));
            }
        }
    }

    protected boolean isVideoUrl(String url) {
        return (url.endsWith(".m3u8") || url.startsWith("rtsp://") || url.endsWith(".mp4"));
    }

    /**
     * Re-runs loadContent when a login event arrives, covering the page setupContent skipped
     * because login was required.
     */
    @Subscribe
    public void onAttendeeLogin(LoginService.LoginEvent loginEvent) {
        loadContent();
    }

    public void loadUrlWithData( String url, String content) {
        String urlWithMobileParm = ViewUtils.prepareUrl(url);

        // Null or empty content gives a plain GET of the prepared URL. Otherwise the POST body is
        // the Base64 text, with Base64.DEFAULT line breaks, of the content's bytes in the platform
        // default charset.
        if (content == null || content.length() == 0) {
            webView.loadUrl(urlWithMobileParm);
        } else {
            webView.postUrl(urlWithMobileParm, Base64.encode(content.getBytes(), Base64.DEFAULT));
        }
    }

    protected class WebViewClientHandler extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // This restores the scroll position saved when the view was torn down, so a reload
            // returns to the same place, once. A value of 0 means no position was saved.
            if (scrollY != 0) {
                view.scrollTo(0, scrollY);
                scrollY = 0;
            }
        }
        /**
         * The order of checks matters. mailto comes first, then a missing or finishing activity
         * returns false so the WebView loads the URL itself. After that come video, app-scheme
         * deep links, tel, and store detail pages. Everything else is resolved as ACTION_VIEW.
         * Every branch after the activity check returns true.
         */
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url) {
            // default to creating email from webview
            if (url.startsWith("mailto:")) {
                Activity a = getActivity();

                if (a != null) {
                    // The mail is handed to an ACTION_SEND intent, and the page is reloaded after
                    // the intent starts.
                    MailTo mt = MailTo.parse(url);
                    a.startActivity(createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc()));
                    view.reload();
                    return true;
                }
            }

            // standard handling of URL
            final Uri uri = Uri.parse(url);
            Activity a = getActivity();

            if (a == null || a.isFinishing()) {
                return false;
            }

            if (isVideoUrl(url)) {
                ViewUtils.UrlHandler handler = ViewUtils.UrlHandler.of(getActivity(), url);
                handler.asVideo();
                handler.setFullscreen(true);
                handler.handle();
                return true;
            } else if (getString(StringIds.app_url_scheme).equalsIgnoreCase(uri.getScheme())) {
                //Deep links to another page in app
                ViewUtils.UrlHandler.of(getActivity(), url).handle();
                return true;
            } else if (url.startsWith("tel:")) {
                // phone numbers
                ViewUtils.openPhone(getActivity(), getString(StringIds.phone), uri);
                return true;
            } else if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                ViewUtils.UrlHandler handler = ViewUtils.UrlHandler.of(getActivity(), url);
                handler.setInApp(false);
                handler.handle();
                return true;
            } else {
                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // GET_RESOLVED_FILTER fills resolveInfo.filter, which the authority check below
                // needs.
                ResolveInfo resolveInfo = a.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

                // The URL goes to another app only when the resolved filter declares an authority
                // matching the URI. A filter that matches by scheme alone has no authorities, so
                // such a link loads in this view.
                if (resolveInfo != null && resolveInfo.filter != null && resolveInfo.filter.hasDataAuthority(uri)) {
                    a.startActivity(i);
                } else {
                    // A PDF link not already wrapped in the viewer opens through ViewUtils.openPdf
                    // when the viewer is disabled. Otherwise it is wrapped, with the URL appended
                    // as is, and loaded here.
                    if (url.contains(".pdf") && !url.contains("drive.google.com/viewerng/viewer?")) {
                        if (!AppConfig.useGoogleDocsViewer()) {
                            ViewUtils.openPdf(url, getActivity());
                            return true;
                        }

                        url = "https://drive.google.com/viewerng/viewer?embedded=true&url="+url;
                    }

                    view.loadUrl(ViewUtils.prepareUrl( url));
                }

                return true;
            }
        }
    }

    /**
     * Provide a hook for adding progress meter stuff
     */
    private class WebChromeHandler extends WebChromeClient {
        /**
         * Starts at 0, so the first progress report makes the bar visible.
         */
        private int lastProgress;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (!progressHidden) {
                if (newProgress != lastProgress) {
                    // The bar is made visible only when the previous value was 0 or 100. It is
                    // hidden once progress reaches 100, or at all times when progressHidden is set.
                    if (lastProgress == 0 || lastProgress == 100) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // Example: 30 shows the bar at 30, 70 updates it, and 100 hides it. The next
                    // load's first value then finds lastProgress at 100 and shows the bar again.
                    if (newProgress < 100)
                        progressBar.setProgress(newProgress);
                    else
                        progressBar.setVisibility(View.GONE);

                    lastProgress = newProgress;
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Any earlier pending callback is answered with null before the new one is stored, so only
         * one request is open at a time. Returning true takes ownership of the new callback.
         * fileChooserParams are not read, so the dialog always offers camera and gallery.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (WebViewFragment.this.filePathCallback != null) {
                WebViewFragment.this.filePathCallback.onReceiveValue(null);
                WebViewFragment.this.filePathCallback = null;
            }

            WebViewFragment.this.filePathCallback = filePathCallback;
            showFileChooserDialog();
            return true;
        }
    }

    /**
     * Email intent builder.
     *
     * @param emailAddress - email address to whom the email will be addressed to
     * @param subject - subject text
     * @param body - body text
     * @param cc - carbon copy address
     * @return - the intent
     */
    protected Intent createEmailIntent( String emailAddress, String subject, String body, String cc) {
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress});
        i.putExtra(Intent.EXTRA_TEXT, body);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        // EXTRA_CC is null when there is no cc. The message/rfc822 type limits the handlers the
        // system offers.
        i.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] {cc});
        i.setType("message/rfc822");
        return i;
    }

    /**
     * The WebView stays hidden and a progress dialog stays up until the video is prepared or
     * fails.
     */
    protected void playVideo(Uri uri) {
        ViewUtils.prepareForVideo(getActivity());

        webView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(uri);

        MediaController mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(videoView);

        videoView.setMediaController(mediaController);

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getString(StringIds.loading), getString(StringIds.initialise_video), true);

        // On error the WebView is shown again and the activity is restored. Returning false lets
        // VideoView run its own error handling as well.
        videoView.setOnErrorListener((mp, what, extra) -> {
            webView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);

            progressDialog.dismiss();
            ViewUtils.restoreAfterVideo(getActivity());
            return false;
        });

        // Playback starts only once preparation finishes, and the loading dialog is dismissed at
        // that point.
        videoView.setOnPreparedListener(mp -> {
            progressDialog.dismiss();
            mp.start();
        });
    }
}
