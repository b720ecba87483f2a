// Stand-in for the AppTracker ad-tracking service, which is not to be had here: it logs each event.
package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

public class AppTracker {
    public static void event(Context context, String name) {
        Log.i("AppTracker", name);
    }
}
