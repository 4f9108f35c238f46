// Stand-in for the Tencent GDT ad SDK: there is never an app to open or install.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public class GDTAdSdk {
    private static final GDTAdManager manager = new GDTAdManager();

    public static GDTAdManager getGDTAdManger() {
        return manager;
    }

    public static class GDTAdManager {
        /**
         * Shows nothing and returns 0 (no dialog); the listener is never called.
         */
        public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
            return 0;
        }
    }
}
