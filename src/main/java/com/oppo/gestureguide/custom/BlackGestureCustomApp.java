/*
 * Starts a background service by its action name when the application process is created, printing
 * the stack trace if starting it throws.
 */
package com.oppo.gestureguide.custom;

import android.app.Application;
import android.content.Intent;

public class BlackGestureCustomApp extends Application {
    @Override
    public void onCreate() {
        try {
            final Intent intent = new Intent("com.oppo.gestureguide.custom.service.OppoExServiceClient");
            startService(intent); // Start the ex service client
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
