// Stand-in for the device's OAID (advertising id) service: this host has none, so it answers with no OAID.
package com.device.oaid;

import android.content.Context;

public class OaidService {
    public interface Listener {
        void onOaid(String oaid);
    }

    public static void requestOaid(Context ctx, String cert, Listener l) {
        l.onOaid(null);
    }
}
