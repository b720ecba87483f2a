// Stand-in for the StartApp ad service, which is not to be had here: it shows no ad and logs the call.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd");
    }
}
