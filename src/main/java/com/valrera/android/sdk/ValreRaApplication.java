/*
 * Wires the SDK into the host application. init stores the Application and its context in static
 * fields that the utilities and the business facade read later. It then sets up DataCenter and
 * asks six services to check their config. Last, it registers lifecycle callbacks that keep a weak
 * reference to the main activity while that activity exists. init must therefore run before any
 * code reads mApplication or XSBusi.context.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV2;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.service.WithdrawServiceV4;

import java.lang.ref.WeakReference;

/**
 * SDK start-up, called from the app's Application.onCreate.
 */
public class ValreRaApplication {
    /**
     * UtilsHelper reads this for manifest meta-data and the IMEI; it stays null until init runs.
     */
    public static Application mApplication;

    /**
     * Sets up storage, starts the services' config loads and tracks the main activity (the one
     * named mainActivityClassName) for the reward toasts.
     */
    public static void init(Application app, final String mainActivityClassName, String extra) {
        mApplication = app;
        XSBusi.context = app.getApplicationContext();
        // Storage is set up before any service is first requested in the calls below.
        DataCenter.init(app);

        // Each getService call creates its service on first use and keeps it. These calls
        // therefore also build the single instances that the rest of the SDK reuses.
        ServiceManager.getService(RedPacketServiceV2.class).checkConfigUpdate();
        ServiceManager.getService(LuckDrawServiceV2.class).checkConfigUpdate();
        ServiceManager.getService(InitConfigService.class).checkConfigUpdate();
        ServiceManager.getService(TimeService.class).checkConfigUpdate();
        ServiceManager.getService(GameDataService.class).checkConfigUpdate();
        ServiceManager.getService(WithdrawServiceV4.class).checkConfigUpdate();

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Compared with the fully qualified class name, so the caller must pass something
                // like com.example.MainActivity rather than MainActivity; a mismatch leaves
                // mainActivity unset.
                if (activity.getClass().getName().equals(mainActivityClassName)) {
                    // A weak reference, so keeping the activity here does not stop it from being
                    // garbage collected.
                    AdVideoHelper.mainActivity = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one held, so destroying any
                // other activity leaves the reference in place.
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() == activity) {
                    AdVideoHelper.mainActivity = null;
                }
            }
        });
    }
}
