// Stand-in for the ad library's AdAndOcpcInitUtil: there are no ad or conversion-tracking SDKs on this host to start.
package com.lz.lzadutis.utils;

import android.content.Context;
import android.util.Log;

public class AdAndOcpcInitUtil {
    public static void initAdSdks(Context context) {
        Log.i("AdAndOcpcInitUtil", "no ad SDKs on this host; ads follow the stored ad plan");
    }
}
