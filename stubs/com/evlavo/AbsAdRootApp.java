// Stand-in for the ad SDK's Application base (com.evlavo.AbsAdRootApp, a private SDK no registry
// serves). It runs the app's SDK hooks in onCreate; no ads are ever loaded.
package com.evlavo;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdRootApp extends Application {

    /** Activities (canonical names) the SDK keeps its adverts away from. */
    protected List<String> mClsName = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode's own init provider is not merged into the app's manifest here: init it first,
        // on the main thread, before any hook or background task uses it.
        com.blankj.utilcode.util.Utils.init(this);
        initAdSDk();
        initDatabaseAndOtherPlugin();
        initFilterActivity();
    }

    public abstract void initAdSDk();

    protected abstract void initDatabaseAndOtherPlugin();

    public abstract void initFilterActivity();

    protected abstract int getAppLaucherResId();

    public abstract boolean checkIsVip();
}
