package com.selbero.azimov.details;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.AttrIds;
import com.selbero.azimov.ColorIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringIds;
import com.selbero.azimov.ViewIds;
import com.selbero.azimov.data.ColorUtils;
import com.selbero.azimov.data.DetailsStore;
import com.selbero.azimov.data.DetailsStoreList;
import com.selbero.azimov.data.DrawableUtils;
import com.selbero.azimov.data.EventBus;
import com.selbero.azimov.data.SessionState;
import com.selbero.azimov.details.events.DetailEvents;
import com.selbero.azimov.details.events.ShowDetailsEvent;
import com.selbero.azimov.events.RefreshSectionsEvent;
import com.selbero.azimov.events.ScrollEvent;
import com.selbero.azimov.model.DetailsModel;
import com.selbero.azimov.model.DetailsSection;
import com.selbero.azimov.model.DetailsSectionModel;
import com.selbero.azimov.model.DetailsView;
import com.selbero.azimov.model.MenuHelper;
import com.selbero.azimov.model.PrefsEditor;
import com.selbero.azimov.model.SectionsAdapter;
import com.selbero.azimov.navigation.FragmentType;
import com.selbero.azimov.model.PageModel;
import com.selbero.azimov.page.events.PagerTitlesEvent;
import com.selbero.azimov.page.header.DetailsHeaderView;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.services.BackgroundTasks;
import com.selbero.azimov.services.ImportType;
import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.services.Preferences;
import com.selbero.azimov.ui.ActivityUtils;
import com.selbero.azimov.ui.ContentLoader;
import com.selbero.azimov.ui.HeaderPresenter;
import com.selbero.azimov.utils.DeviceUtils;
import com.selbero.azimov.util.FilePicker;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.util.MathUtils;
import com.selbero.azimov.util.TabUtils;
import com.selbero.azimov.util.TextFormatter;
import com.selbero.azimov.util.ViewFinder;
import com.selbero.azimov.utils.ViewUtils;
import com.selbero.azimov.util.toast.Toasts;
import com.selbero.azimov.view.AlphaSpan;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.HeaderScrollView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import com.squareup.otto.Subscribe;
import core.common.analytics.events.TrackingEvent;
import core.common.blur.BlurListener;
import core.common.config.FeatureFlags;
import core.common.factory.DetailsFactory;
import core.app.framework.services.ServiceLocator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"squid:S110"})
public class DetailsFragment extends BaseListFragment implements DetailsView {

    private static final String STATE_TEMP_IMAGE_PATH = "state_temp_image_path";
    // Static, so it is shared by every instance. The first one to resume reloads its sections and
    // clears it.
    public static boolean needsRefresh;
    protected DetailsFactory detailsFactory;

    private View headerView;
    private ViewGroup headerContent;
    private View tabsMarginView;
    private PagerSlidingTabStrip tabStrip;
    private View actionBarPaddingView;
    private ViewPager pager;

    private View detailsRoot;
    private ImageView headerBackground;
    private SectionsAdapter sectionsAdapter;
    private MenuHelper menuHelper;
    private DetailsModel detailsModel;

    private boolean blurActive;
    private AtomicBoolean sectionsLoaded = new AtomicBoolean();
    private PagerAdapter pagerAdapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap pickedBitmap;
    private PermissionHelper cameraPermission = new PermissionHelper(Manifest.permission.CAMERA);
    private PermissionHelper storagePermission = new PermissionHelper(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Temp ivar's
    private String tempImagePath;
    private File tempImageFile;
    private int headerHeight;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private BlurListener blurListener;

    // Holds the fragment weakly, so the pager does not keep a destroyed fragment alive. The page
    // count is read once, when the adapter is built, and does not follow later changes to
    // sectionsAdapter. Tabs only change when setupTabs builds a new adapter.
    private static class SectionsPagerAdapter extends PagerAdapter {

        private WeakReference<DetailsFragment> fragmentRef;
        int count = 0;

        @Override
        public int getCount() {
            return count;
        }

        private SectionsPagerAdapter(DetailsFragment f) {
            if (f.sectionsAdapter != null) {
                count = f.sectionsAdapter.getPageCount();
            }
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final DetailsFragment f = fragmentRef.get();
            if (f != null) {
                // The first page is padded by the full header height, the other pages
                // by the header height reduced by the header offset.
                int topPadding = (position == 0) ? f.headerHeight : (f.headerHeight + f.getHeaderOffset());
                // Worked example: with headerHeight 600 and an offset of -400, page 0 gets 600px
                // of padding and every other page gets 200px, which is the height the header keeps
                // once collapsed.
                View view = f.sectionsAdapter.createPageView(f.getAppContext(), position, topPadding);
                // Sync the header with the current scroll of the first page.
                if (position == 0) {
                    // This only moves the header when the pager currently shows page 0, because
                    // onScrollChanged returns early otherwise.
                    f.onScrollChanged(new ScrollEvent(view.getScrollY()));
                }

                container.addView(view);
                return view;
            }

            // Return a placeholder if the fragment is gone.
            return new Object();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final DetailsFragment f = fragmentRef.get();
            if (f != null) {
                return f.sectionsAdapter.getPageTitle(position);
            }

            return "";
        }
    }

    // Returns false when there is no activity or the view has been destroyed, so layout-dependent
    // steps are skipped then.
    private boolean isSplitLayout() {
        // no info, then we can misbehave a bit.
        if (getActivity() == null) {
            return false;
        }

        // this is no longer active, don't
        // get any info on this.
        if (isViewDestroyed()) {
            return false;
        }

        return FeatureFlags.isTabletMode();
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.SLAVE;
    }

    @Override
    public void onDestroyView() {
        if (headerView != null && headerView.getViewTreeObserver() != null) {
            headerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (detailsModel != null) {
            detailsModel.destroy();
        }
        if (sectionsAdapter != null) {
            sectionsAdapter.destroy();
        }
        // Clearing these after destroy() also tells background work that is still running to stop,
        // because it checks detailsModel for null.
        detailsModel = null;
        sectionsAdapter = null;
        menuHelper = null;
        pagerAdapter = null;
        blurListener = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        EventBus.bus.unregister(this);
        super.onPause();
        if (blurListener != null) {
            blurListener.release();
        }
    }

    @Override
    public BottomBarView getBottomBar() {
        return ViewFinder.find(getView(), ViewIds.bbv_bottom_bar);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means events are delivered only while the
        // fragment is resumed.
        EventBus.bus.register(this);

        // Check if we need to force a reload of the pages.
        if (needsRefresh) {
            reloadSections();
            needsRefresh = false;
        }

        final View v = getView();
        if (v != null) {
            startBlurListener(v);
        }

        logDetailsView();
    }

    // menuHelper is created in onViewCreated through createPresenter, which runs before onStart.
    // It is detached again in onStop, before the super call.
    @Override
    public void onStart() {
        super.onStart();

        if (isSplitLayout()) {
            getDataManager().refresh();
        }
        // Attach.
        menuHelper.attach(getActivity());
    }

    @Override
    public void onStop() {
        // Detach.
        menuHelper.detach();
        super.onStop();
    }

    @Override
    public IBinder getWindowToken() {
        View v = getView();
        if (v == null) {
            return null;
        }
        return v.getWindowToken();
    }

    // Falls back to the name stored in the page details when the base class has no title.
    @Override
    public CharSequence getTitle() {
        CharSequence title = super.getTitle();
        PageModel p = getPage();
        if (title == null && p != null) {
            DetailsStore store = p.getDetails();
            if (store != null) {
                title = store.name();
            }
        }

        return title;
    }

    @Subscribe
    public void onAttendeeProfileUpdate(LoginService.ProfileUpdatedEvent evt) {
        PageModel page = getPage();
        if (page == null) {
            return;
        }
        // Only profile updates for the user shown on this page cause a reload.
        if (page.getId() != LoginService.getInstance().getCurrentUserId()) {
            return;
        }

        reloadSections();
    }

    // Tab titles are refreshed only after setupTabs has given the pager an adapter.
    @Subscribe
    public void onRefreshPagerTitles(PagerTitlesEvent evt) {
        if (tabStrip == null) {
            return;
        }

        if (pager == null) {
            return;
        }

        // ensure we have adapter.
        if (pager.getAdapter() == null) {
            return;
        }

        tabStrip.notifyDataSetChanged();
    }

    @Subscribe
    public void onScrollChanged(ScrollEvent evt) {
        // Do not do anything when a blur has occured and the static text
        // is the only visible one.
        if (pager.getCurrentItem() != 0 || blurActive) {
            // don't auto scroll.
            return;
        }
        // Worked example: with an offset of -400 and a scroll of 200, scrollRelative is -200,
        // which lies inside the range -400 to 0. A scroll of 600 stops at -400, and a negative
        // scroll stops at 0, so the header never moves below its resting place.
        int scrollRelative = -evt.getScrollY();
        int topPadding = getHeaderOffset();
        // The offset should not increase beyond the initial size.
        scrollRelative = MathUtils.clamp(scrollRelative, topPadding, 0);

        headerView.setTranslationY(scrollRelative);

        // We compute the alpha by dividing current translationY / maximum range (0 - headerTopPadding)
        float relativeScroll = headerView.getTranslationY() / topPadding;
        // Clamp values between 0 - 1 to avoid problems later on.
        relativeScroll = MathUtils.clamp(relativeScroll, 0, 1.0f);
        // Lets push the new initial alpha state the more it moves up the less visible it should be.
        headerContent.setAlpha(1f - relativeScroll);
        // To update the alpha state on the title we create a constant which start from 0 and ends up on 1.
        // The shift axis starts 5x later than the current animation but ends up at the same time.
        // This will prevent the title frome already visible while the content alpha is not 0 yet.
        float titleAnimValue = (relativeScroll * 5f) - 4f;
        // Worked example with an offset of -400: a translation of -200 gives relativeScroll 0.5,
        // content alpha 0.5 and a title value of 0.5*5-4 = -1.5, which becomes 0. At 0.9 the title
        // is at 0.5, and at 1.0 it is fully shown.
        titleAnimValue = MathUtils.clamp(titleAnimValue, 0, 1.0f);

        setTitleAlpha(titleAnimValue);
    }

    protected void logDetailsView() {
        if (getPage() != null && getFragmentManager() != null) {
            DetailEvents.post(
                    new ShowDetailsEvent(getPage(), new WeakReference<>(getActivity())));
        }
    }

    @Subscribe
    public void refreshSections(RefreshSectionsEvent evt) {
        reloadSections();
    }

    @Override
    protected boolean isTabletLayout() {
        return false;
    }

    // The title is forced to full only when the blur turns on. While blurActive is set,
    // onScrollChanged ignores scrolling.
    private void startBlurListener(View root) {
        BlurListener.Callback callback = (isBlurred) -> {
            // Restore the title alpha once a blur starts.
            if (isBlurred && !blurActive) {
                setTitleAlpha(1.0f);
            }

            blurActive = isBlurred;
        };

        if (root.getViewTreeObserver() != null) {
            blurListener =
                    new BlurListener(root, requireContext(), callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restore the state of the saved state image file.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_TEMP_IMAGE_PATH);
            if (ViewUtils.isNotEmpty(path)) {
                tempImageFile = new File(path);
                // A path to a file that no longer exists is dropped, so applyHeader will not try
                // to reload it.
                if (!tempImageFile.exists()) {
                    tempImageFile = null;
                }
            }
        }
    }

    @Override
    public WeakReference<Fragment> getWeakFragment() {
        return new WeakReference<>(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // store the temporarily cached image file so that
        // we have access to it after screen rotation and other
        // mishaps
        if (tempImageFile != null) {
            outState.putString(STATE_TEMP_IMAGE_PATH, tempImageFile.getPath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        detailsFactory = ServiceLocator.getInstance().getService(DetailsFactory.class);

        detailsRoot = view.findViewById(ViewIds.rl_details_view);
        headerView = view.findViewById(ViewIds.detail_header);
        headerContent = view.findViewById(ViewIds.detail_header_content);
        headerBackground = headerView.findViewById(ViewIds.detail_header_background);
        tabsMarginView = view.findViewById(ViewIds.detail_tabs_margin_view);
        actionBarPaddingView = view.findViewById(ViewIds.detail_header_action_bar_padding);
        tabStrip = view.findViewById(ViewIds.detail_tabs);
        pager = view.findViewById(ViewIds.detail_pager_sections);

        // detailsModel must exist before createPresenter runs, since the presenter is built from
        // detailsModel.getDetails().
        detailsModel = detailsFactory.create(this);
        sectionsAdapter = new DetailsStoreList();

        // Measure the header once, then set up the tabs.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerHeight = headerView.getHeight();

                setupTabs();

                hideHeaderInstant();

                // The listener removes itself, so tabs are built once for each registration.
                // applyHeader registers it only after the sections have been loaded.
                headerView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };

        // Loading runs off the main thread. onDestroyView sets detailsModel to null, so a load
        // that starts after the view is gone stops at the check below.
        BackgroundTasks.background().execute(() -> {
            // nothing to do, no longer
            // in an activity.
            if (getActivity() == null) {
                return;
            }

            // Skip when there is no session state.
            if (SessionState.getCurrent() == null) {
                return;
            }

            // The view may have been destroyed in the meantime. The load keeps the model and
            // adapter it read here, as onDestroyView may clear the fields while it runs.
            final DetailsModel model = detailsModel;
            final SectionsAdapter adapter = sectionsAdapter;
            if (model == null || adapter == null) {
                return;
            }

            model.load();
            adapter.setPageIds(model.getPageIds());
            adapter.setSections(model.getSections());

            // View work has to run on the main thread. The activity is checked again because it
            // may have gone away during the load.
            mainHandler.post(() -> {
                // nothing to do, no longer
                // in an activity.
                final Activity act = getActivity();
                if (act == null) {
                    return;
                }

                applyHeader();
                sectionsLoaded.set(true);
                applyDefaultBackground();

                // Update menu options.
                act.invalidateOptionsMenu();
            });
        });

        createPresenter();
        loadContent();

        // The header starts fully expanded, so the action bar title starts hidden. In non-split
        // layouts setTitleAlpha does nothing.
        setTitleAlpha(0.0f);
    }

    @Override
    public void showBottomBar(boolean b) {
        getBottomBar().setVisibility(b ? View.VISIBLE : View.GONE);
    }

    // The preview and blurred background are shown before the upload finishes. The temporary file
    // is deleted only after a successful upload, so after a failure it stays available through the
    // saved state.
    private void uploadPickedImage() {
        if (pickedBitmap == null) {
            return;
        }

        pushBitmapToPresenter(pickedBitmap);
        queueBlurredBackground(tempImagePath, pickedBitmap);

        // upload the file
        LoginService.getInstance().uploadProfileImage(tempImagePath, (r) -> {
            if (getActivity() == null) {
                return;
            }

            // A null result counts as failure. The dialog is posted to the main thread because the
            // callback may arrive on another thread.
            if (r == null || !r) {
                // show an error dialog.
                ViewUtils.runOnMain(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(StringIds.attendee_saving_failed);
                    builder.setNeutralButton(StringIds.close, (di, i) -> di.dismiss());
                    builder.create().show();
                });

                return;
            }

            // cleanup used file.
            if (tempImageFile != null) {
                // remove the file.
                tempImageFile.delete();
                tempImageFile = null;
            }
        });
    }

    // Can be called from background tasks, so the header update always runs on the main thread. If
    // the model is gone, a section refresh is posted instead.
    private void pushBitmapToPresenter(Bitmap imageBitmap) {
        // Update internal image, the presenter will handle the rest
        Runnable update = () -> {
            if (detailsModel == null) {
                EventBus.bus.post(new RefreshSectionsEvent());
                return;
            }
            DetailsHeaderView headerView = detailsModel.getHeader();
            if (headerView != null) {
                headerView.setImage(imageBitmap);
            }
        };

        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(update);
        } else {
            update.run();
        }
    }

    private String getBlurPictureUrl(boolean isBigSize) {
        DetailsStore store = detailsModel.getDetails();
        if (isBigSize) {
            return store.getBigPictureUrl();
        }
        return store.getPictureUrl();
    }

    private void applyBlurBackground(DetailsSectionModel section) {
        // Check if we support blurring information for the current model.
        if (!FeatureFlags.isBlurEnabled()) {
            return;
        }

        final Context context = Controller.getContext();
        // Only the value "1" selects the big picture. A missing key or any other value uses the
        // regular picture URL.
        String blurMode = section.getConfig().optString("blur_picture_big", "0");
        String uri = getBlurPictureUrl(blurMode.equals("1"));
        // if we cannot find a background ignore.
        if (!ViewUtils.isNotEmpty(uri)) {
            return;
        }

        WeakReference<View> view = new WeakReference<>(headerView);
        FilePicker.ImageRequest request = FilePicker.ImageRequest.load(uri,
                (loadedUri, bitmap, runInCurrentThread) -> {
                    // reclaim weak references.
                    View header = view.get();
                    if (bitmap == null || header == null) {
                        return;
                    }

                    // We need to ensure the context
                    // still is alive
                    if (getActivity() == null) {
                        return;
                    }

                    // Build the blur task.
                    Runnable runnable = buildBlurTask(uri, bitmap, context);
                    // The loader's third argument decides whether the blur runs on the current
                    // thread. Otherwise it goes to the computation pool.

                    // Run or spawn runnable.
                    if (runInCurrentThread) {
                        runnable.run();
                        return;
                    }

                    BackgroundTasks.computation().execute(runnable);
                }
        );

        request.resize(headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        request.start();
    }

    private void applyDefaultBackground() {
        mainHandler.post(() -> {
            ColorUtils.DrawableBuilder builder = ColorUtils.DrawableBuilder.from(Controller.getContext());
            builder.attr(ColorIds.details_bg);
            DrawableUtils.setBackground(detailsRoot, builder.build());
        });
    }

    // Returns without blurring when there is no bitmap, no header, or blur is turned off.
    private void queueBlurredBackground(String uri, Bitmap eager) {
        DetailsHeaderView headerView = detailsModel.getHeader();
        // Nothing to blur without a bitmap and a header.
        if (eager == null || headerView == null) {
            return;
        }

        // Check if we support blurring information for the current model.
        if (!FeatureFlags.isBlurEnabled()) {
            return;
        }
        final Context context = Controller.getContext();
        Runnable process = buildBlurTask(uri, eager, context);

        BackgroundTasks.computation().execute(process);
    }

    // Views are held weakly, so a blur that finishes late does not keep a destroyed header alive.
    // Theme values are read inside the task, on whichever thread runs it.
    private Runnable buildBlurTask(String uri, Bitmap eager, final Context context) {
        WeakReference<View> view = new WeakReference<>(headerView);
        WeakReference<ImageView> background = new WeakReference<>(headerBackground);

        return () -> {
            // Fetch the radius from the theme.
            ColorUtils.AttrReader radiusReader = ColorUtils.AttrReader.from(context);
            radiusReader.attr(AttrIds.details_blurred_bg_blur_radius);
            Integer blurRadius = radiusReader.getValue();
            ColorUtils.AttrReader alphaReader = ColorUtils.AttrReader.from(context);
            alphaReader.attr(AttrIds.details_blurred_bg_alpha);
            Integer blurAlpha = alphaReader.getValue();
            Bitmap blurred =
                    FilePicker.blur(context, eager, uri, blurRadius);
            ColorUtils.TintBuilder tint = ColorUtils.TintBuilder.from(context);
            tint.attr(ColorIds.details_blurred_bg);
            Integer nonTransparent = tint.getColor();
            // If no usable blurred bitmap exists, only the tint color is applied and the image is
            // left as it was.
            if (blurred == null || blurred.isRecycled()) {
                ViewUtils.runOnMain(() -> {
                    View header = view.get();
                    // there is nothing to do.
                    if (header == null) {
                        return;
                    }
                    if (nonTransparent != null) {
                        header.setBackgroundColor(nonTransparent);
                    }
                });

                return;
            }

            ViewUtils.runOnMain(() -> {
                View header = view.get();
                ImageView backgroundImage = background.get();
                // there is nothing to do.
                if (header == null || backgroundImage == null) {
                    return;
                }

                if (nonTransparent != null) {
                    header.setBackgroundColor(nonTransparent);
                }

                BitmapDrawable drawable =
                        new BitmapDrawable(context.getResources(), blurred);
                // set the blur alpha level.
                drawable.setAlpha(blurAlpha);

                // push the drawable to the view.
                FrameLayout.LayoutParams alignedImage =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                backgroundImage.getHeight());
                // The image fills the width and keeps its current height.
                backgroundImage.setLayoutParams(alignedImage);
                backgroundImage.setImageDrawable(drawable);
            });
        };
    }

    // Collapses to the same offset that onScrollChanged allows, and resets page 0 so its scroll
    // matches the collapsed header.
    private void hideHeader() {
        // Animate the header out and collapse the pager upwards.
        headerView.animate()
                .translationY(getHeaderOffset())
                .setDuration(300L)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        // Additionally we need to hide the current content of the header.
        headerContent.animate()
                .alpha(0)
                .setDuration(300L)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        // Reset the scroll of the first page.
        resetHeaderScroll();
        setTitleAlpha(1.0f);
    }

    // Does nothing outside split layout, and also when the activity or view is gone, since
    // isSplitLayout returns false then. The styled title is rebuilt on every call.
    private void setTitleAlpha(float alphaLvl) {
        if (!isSplitLayout()) {
            return;
        }
        // create colored foreground span which is changed for each event.
        CharSequence title = getTitle();
        if (title == null) {
            return;
        }

        int textStyle = getResources().getInteger(AttrIds.actionbar_textStyle);
        SpannableStringBuilder str =
                TextFormatter.from(getContext()).format(title, textStyle);
        int color = ColorUtils.getColor(getContext(), ColorIds.actionbar_textColor);
        AlphaSpan span = new AlphaSpan(color);
        span.setAlpha(alphaLvl);
        str.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Retrieve the support action bar and update the title.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(str);
        }
    }

    // The header is brought back only when page 0 is not scrolled and the header is currently
    // moved up. Otherwise it stays where the first page's scroll put it.
    private void revealHeader() {
        // The first position should be always directly accessible.
        View scroller = sectionsAdapter.getPageView(0);

        // The first page is expected to be a HeaderScrollView.
        if (scroller instanceof HeaderScrollView && !((HeaderScrollView) scroller).isScrolled()) {
            // We can expect the view at pos 0 is the header view
            // so we make this one animate its way down to 'its normal'
            // position.
            if (headerView.getTranslationY() < 0) {
                headerView.animate()
                        .translationY(0)
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                headerContent.animate()
                        .alpha(1.0f)
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();

                setTitleAlpha(0.0f);
            }
        }
    }

    private void resetHeaderScroll() {
        // The first page is expected to be a HeaderScrollView.
        View scroller = sectionsAdapter.getPageView(0);
        if (scroller instanceof HeaderScrollView) {
            // Scrolling to -offset (400 for an offset of -400) leaves page 0 in the fully
            // collapsed state. onScrollChanged then maps that to relativeScroll 1, so the header
            // stays in place when the user returns to page 0.
            HeaderScrollView s = (HeaderScrollView) scroller;
            // We can expect the view at pos 0 is the header view
            s.scrollTo(s.getScrollX(), -getHeaderOffset());
        }
    }

    private void hideHeaderInstant() {
        // Used right after the header has been measured. When the pager already starts beyond page
        // 0, the header is collapsed without animation.
        if (pager != null && pager.getCurrentItem() > 0) {
            headerView.setTranslationY(getHeaderOffset());
            headerContent.setAlpha(0f);
            resetHeaderScroll();
            setTitleAlpha(1.0f);
        }
    }

    /**
     * Computes the varying offset. This includes the action bar height in split layout, the paging
     * tabs and the header height.
     *
     * @return the offset that is to be used.
     */
    private int getHeaderOffset() {
        // The result is negative, or zero if the action bar and tabs together are as tall as the
        // header. Worked example: headerHeight 600, a value of 56 from the action bar in split
        // layout, and tabs of 48dp at density 3 (144px) give -600 + 56 + 144 = -400.
        ActionBar actionBar = getSupportActionBar();
        int actionBarOffset = actionBar == null ? 0 : actionBar.getHeight();
        // Fixed paddings which are only used in a specific layout.
        // Additionally remove if the view is not visible.
        actionBarOffset = !isSplitLayout() ? 0 : actionBarOffset;
        // The tab strip only counts while it is shown, so after setupTabs hides it for a single
        // page the header collapses by its full height less the action bar part.
        int tabsOffset = tabStrip.isShown() ? ViewUtils.dpToPx(48) : 0;

        // Reverse the header height, making it negative so that it reduces its size.
        return -headerHeight + actionBarOffset + tabsOffset;
    }

    private PagerAdapter createPagerAdapter() {
        return new SectionsPagerAdapter(this);
    }

    private void applyHeader() {
        // Do not continue if the layout isn't available.
        if (getView() == null) {
            return;
        }

        if (sectionsAdapter.getPageCount() < 2) {
            tabsMarginView.setVisibility(View.GONE);
        }
        // Hide the action bar padding below the header
        // unless we are in split layout.
        if (!isSplitLayout()) {
            actionBarPaddingView.setVisibility(View.GONE);
        }

        // Setup the header.
        ColorUtils.DrawableBuilder builder = ColorUtils.DrawableBuilder.from(getActivity());
        builder.attr(ColorIds.details_header_bg);
        headerView.setBackground(builder.build());

        // create header
        final DetailsSectionModel header = detailsModel.getHeader();
        if (header != null) {
            if (tempImageFile != null) {
                BackgroundTasks.background().execute(() -> {
                    // load the file and compute the bitmap
                    Bitmap loaded = FilePicker.loadBitmap(tempImageFile);
                    pushBitmapToPresenter(loaded);
                    queueBlurredBackground(tempImageFile.getPath(), loaded);
                });
            }

            // This local name hides the field only inside this block. The pre-draw registration
            // below goes back to the field, which is the header container.
            View headerView = header.createView(headerContent);
            // Index 1 puts the section view second, so headerContent must already hold at least
            // one child or addView throws.
            headerContent.addView(headerView, 1);

            // Load the blurred background.
            applyBlurBackground(header);
            if (header instanceof DetailsSection) {
                DetailsSection section = (DetailsSection) header;
                section.attach();
                section.update();
            }
        }

        // Once the header is measured, set up the tabs.
        headerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void loadContent() {
        startLoader(new ContentLoader(getView(), getActivity()));
    }

    private void createPresenter() {
        menuHelper = new HeaderPresenter(detailsModel.getDetails());

        // make sure the loading shows.
        showLoading(true);
    }

    // Tabs are shown only for two or more pages, and the page listener is attached only in that
    // case.
    private synchronized void setupTabs() {
        ColorUtils.AttrReader reader = ColorUtils.AttrReader.from(getContext());
        reader.attr(AttrIds.sliding_tab_event_textUppercase);
        tabStrip.setAllCaps(reader.getValue().intValue() == 1);

        // begin with creating the pager adapter
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        if (pagerAdapter.getCount() < 2) {
            tabStrip.setVisibility(View.GONE);
        } else {
            TabUtils.applyStyle(tabStrip, "details_");
            tabStrip.setViewPager(pager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position > 0) {
                        hideHeader();
                    } else {
                        revealHeader();
                    }

                    sectionsAdapter.selectPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        tabStrip.setShouldExpand(true);

        // Check if section should be selected.
        int selectedPos = 0;
        PageModel p = getPage();
        if (p != null) {
            String section = p.getSectionId();
            // Only a section id made of digits alone is looked up. Any other id, or an empty one,
            // opens page 0.
            if (!TextUtils.isEmpty(section) && TextUtils.isDigitsOnly(section)) {
                selectedPos = sectionsAdapter.indexOfSection(section);
            }
        }

        // For any index of 0 or less, page 0 is selected directly on sectionsAdapter.
        if (selectedPos > 0) {
            pager.setCurrentItem(selectedPos);
        } else {
            sectionsAdapter.selectPage(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Setup menu's.
        if (menuHelper != null) {
            menuHelper.createOptionsMenu(menu, inflater);
        }
        if (detailsModel != null) {
            detailsModel.addMenuItems(menu);
        }
    }

    // These request codes are the ones passed to requestPermission in onActivityResult: 8 for the
    // camera, 7 for gallery storage, and 6 for the storage request made together with the camera
    // one. Granting code 6 starts nothing on its own.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // handle result.
        if (requestCode == 8) {
            // make sure permission has been granted
            if (cameraPermission.isGranted(grantResults)) {
                launchCamera();
            } else {
                cameraPermission.handleResult(grantResults, getActivity());
            }
        } else if (requestCode == 7) {
            if (storagePermission.isGranted(grantResults)) {
                FilePicker.startPicker(this, 1223);
            } else {
                storagePermission.handleResult(grantResults, getActivity());
            }
        } else if (requestCode == 6) {
            if (!storagePermission.isGranted(grantResults)) {
                storagePermission.handleResult(grantResults, getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of the change picture options.
        if (requestCode == 63) {
            if (resultCode == 24525) {
                if (storagePermission.hasPermission()) {
                    FilePicker.startPicker(this, 1223);
                } else {
                    storagePermission.requestPermission(StringIds.error_message_gallery_storage,
                            this, 7);
                }
            } else if (resultCode == 644) {
                if (cameraPermission.hasPermission()) {
                    launchCamera();
                } else {
                    cameraPermission.requestPermission(StringIds.error_message_camera_take_photo,
                            this, 8);
                    // also request a storage permission.
                    storagePermission.requestPermission(StringIds.error_message_camera_storage,
                            this, 6);
                }
            } else if (resultCode == 9453) {
                // The import type comes from the result intent's MIME type field. Without data or
                // a type, nothing happens.
                final String importTypeStr = data != null && data.getType() != null ? data.getType()
                        : null;
                if (importTypeStr != null) {
                    try {
                        // Upper-casing with Locale.US keeps the match with the enum names the same
                        // on every device locale. An unknown type throws IllegalArgumentException,
                        // which is logged below.
                        final ImportType importType =
                                ImportType.valueOf(importTypeStr.toUpperCase(Locale.US));
                        DialogFragment current = ActivityUtils.getCurrent();
                        LoginService.getInstance().changeProfilePicture(getActivity(), importType, (r) -> {
                            if (r != null && r) {
                                Toasts.make()
                                        .showMessage(
                                                StringIds.change_photo_import_success)
                                        .show();
                            }
                            if (current != null) {
                                current.dismiss();
                            }
                        });
                    } catch (IllegalArgumentException ex) {
                        Logger.log("DetailsView_Fragment",
                                "onActivityResult: " + ex.getMessage());
                    }
                }
            } else if (resultCode == 734) {
                // The header image is removed before the server answers. The stored picture URLs
                // are cleared only when the server reports success.
                if (DeviceUtils.isOnline()) {
                    DetailsHeaderView header = detailsModel.getHeader();
                    if (header != null) {
                        header.removeImage();
                    }
                    LoginService.getInstance().removeProfilePicture((r) -> {
                        // A null result counts as failure.
                        final boolean success = r != null && r;
                        if (success) {
                            // clear img urls
                            PrefsEditor editor = Preferences.edit();
                            editor.putString("external_user_picture_url", "");
                            editor.putString("external_user_picture_big_url", "");
                        }
                        // then we execute
                        ViewUtils.runOnMain(() -> {
                            if (success) {
                                Toasts.make()
                                        .showMessage(StringIds.change_photo_remove_success)
                                        .show();
                            }
                        });
                    });
                } else {
                    Toasts.make().showMessage(StringIds.error_no_internet).show();
                }
            }
        }

        // Handle image picked result on background
        BackgroundTasks.background().execute(() -> {
            // This block runs for every result, but it only acts on the codes used by
            // FilePicker.startPicker (1223) and by launchCamera (13242). The camera result is also
            // required to be RESULT_OK (-1).
            if (requestCode == 1223 && data != null) {
                // A image was picked, we should open it
                // and display its preview
                Uri imageUri = data.getData();
                // When no file path can be resolved, the bitmap is decoded from the URI instead.
                // It is written to a file only if write permission is already held. Without it,
                // tempImagePath stays null.
                tempImagePath = FilePicker.getPath(imageUri);
                // read the image and decode it
                if (tempImagePath != null) {
                    pickedBitmap =
                            FilePicker.loadBitmap(new File(tempImagePath));
                } else {
                    pickedBitmap = FilePicker.loadBitmap(imageUri);
                    // this file could not be found
                    // we now require write perms too
                    // to actually create a file instead.
                    if (ContextCompat.checkSelfPermission(requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // This shows the same denial handling a refused permission request would,
                        // without asking again.
                        storagePermission.handleResult(new int[]{PackageManager.PERMISSION_DENIED},
                                getActivity());
                    } else {
                        tempImagePath = FilePicker.saveBitmap(pickedBitmap);
                    }
                }
                // track if we found an image.
                if (pickedBitmap != null) {
                    trackEvent(
                            new TrackingEvent(getPage(), "Picked PSN Post Image", "from library"));
                }
                // upload the picked image
                uploadPickedImage();
            } else if (requestCode == 13242 && resultCode == Activity.RESULT_OK) {
                // image was captured with the camera, lets
                // load it again into a bitmap
                if (tempImageFile != null) {
                    try {
                        pickedBitmap = FilePicker.loadBitmap(tempImageFile);

                        // Rotate the image when it is taller than wide.
                        if (pickedBitmap != null
                                && pickedBitmap.getHeight() > pickedBitmap.getWidth()) {
                            // Images taller than wide are rotated once before upload.
                            pickedBitmap = FilePicker.rotate(pickedBitmap);
                        }

                        // The upload reads the path from tempImagePath, so it is set from the
                        // camera file first.
                        tempImagePath = tempImageFile.getPath();
                        // upload the image now, done!
                        uploadPickedImage();
                    } catch (IllegalArgumentException ex) {
                        Logger.log("DetailsView_Fragment", ex.getMessage());
                    }
                }
            }
        });
    }

    private void launchCamera() {
        FilePicker.CameraIntent cameraIntent = FilePicker.createCameraIntent(getAppContext(),
                getString(StringIds.cache_profile));
        Intent captureIntent = cameraIntent.intent;

        if (captureIntent == null || cameraIntent.file == null) {
            Toasts.make().showMessageText(cameraIntent.errorMessage).show();
        } else {
            // Stored before the camera starts, so onSaveInstanceState can keep the path if the
            // fragment is recreated while the camera is open.
            tempImageFile = cameraIntent.file;
            startActivityForResult(captureIntent, 13242);
        }
    }


    // The blurred header is loaded again before the model reloads. The adapter then receives the
    // new sections.
    private synchronized void reloadSections() {
        // Reload the blurred header background, when there is a header.
        final DetailsSectionModel header = detailsModel.getHeader();
        if (header != null) {
            applyBlurBackground(header);
        }
        // reload every element.
        detailsModel.reload();
        // populate adapter.
        sectionsAdapter.setSections(detailsModel.getSections());
    }


}
