/*
 * Supplies a Context, its Resources and the default Display to Detector's object graph, all
 * derived from the single context it is built with. Detector builds it with its application
 * context.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.WindowManager;

import dagger.Module;
import dagger.Provides;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

/**
 * Only these four types may be injected from a graph built on this module.
 */
@Module(
        injects = { CameraDetector.class, FrameDetector.class, PhotoDetector.class, VideoFileDetector.class}
)
class DetectorModule {

    private Context context;

    DetectorModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    Resources provideResources() {
        return context.getResources();
    }

    @Provides
    @Default
    Display provideDefaultDisplay() {
        // The service is fetched on every call and cast to WindowManager, the type returned for
        // WINDOW_SERVICE.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * A qualifier for the default display.
     */
    @Qualifier
    @Documented
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Default {
    }
}
