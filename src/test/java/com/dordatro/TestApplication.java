/*
 * Runs the real application for tests, with SoLoader switched to test mode before the parent's
 * onCreate starts.
 */
package com.dordatro;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric, which gives SoLoader no native library folder: test mode lets
 * MainApplication's Fresco.initialize run.
 */
public class TestApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
