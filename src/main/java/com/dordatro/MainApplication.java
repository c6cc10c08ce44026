/*
 * Initializes the Fresco image library once when the app process starts, before any screen loads
 * an image.
 */
package com.dordatro;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
