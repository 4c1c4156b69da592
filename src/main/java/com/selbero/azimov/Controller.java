package com.selbero.azimov;

import android.content.Context;

import com.selbero.azimov.model.DetailsModel;
import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.services.SyncHandler;
import com.selbero.azimov.services.SyncService;
import com.selbero.azimov.utils.UrlResolver;

import core.app.data.DataSyncService;
import core.app.framework.services.ServiceLocator;
import core.common.factory.DetailsFactory;

/**
 * The app's controller: keeps the application context and the services that the product
 * chooses. The Application creates it and calls {@link #start()}.
 */
public abstract class Controller {
    private static Controller instance;

    protected final Context mContext;
    private LoginService loginService;
    private SyncService syncService;
    private SyncHandler syncHandler;

    protected Controller(Context context) {
        mContext = context;
        instance = this;
    }

    public static Controller getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.mContext;
    }

    public static Context getAppContext() {
        return instance.mContext;
    }

    /**
     * Registers the modules and creates the services (subclasses choose them); then signs in
     * again where it can and, once signed in, syncs: the sync service, then the sync handler.
     */
    public void start() {
        setupModules();
        loginService = createLoginService();
        syncService = createSyncService();
        syncHandler = createSyncHandler();
        loginService.tryAutoLogin(signedIn -> {
            if (Boolean.TRUE.equals(signedIn)) {
                syncService.sync(sent -> syncHandler.performSync(null));
            }
        }, true);
    }

    public void setupModules() {
        ServiceLocator.getInstance().register(UrlResolver.class, new UrlResolver());
        ServiceLocator.getInstance().register(DataSyncService.class, new DataSyncService());
        ServiceLocator.getInstance().register(DetailsFactory.class, DetailsModel::new);
    }

    public abstract LoginService createLoginService();

    public abstract SyncService createSyncService();

    public abstract SyncHandler createSyncHandler();

    public LoginService getLoginService() {
        return loginService;
    }

    public SyncService getSyncService() {
        return syncService;
    }

    public SyncHandler getSyncHandler() {
        return syncHandler;
    }
}
