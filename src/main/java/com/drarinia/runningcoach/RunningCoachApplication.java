/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package com.drarinia.runningcoach;

import android.app.Application;

public class RunningCoachApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
