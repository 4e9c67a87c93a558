package com.lz.localgamelscs.utils;

import android.content.Context;

import com.device.oaid.OaidService;

/**
 * Asks the device's OAID service for the advertising id and reports it once; "" when the device
 * has none.
 */
public class OaidHelper {
    private final AppIdsUpdater mAppIdsUpdater;

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    /**
     * @param cert the URL-decoded certificate from the app config
     */
    public void getDeviceIds(Context context, String cert) {
        OaidService.requestOaid(context, cert, new OaidService.Listener() {
            @Override
            public void onOaid(String oaid) {
                if (mAppIdsUpdater != null) {
                    mAppIdsUpdater.OnIdsAvalid(oaid == null ? "" : oaid);
                }
            }
        });
    }
}
