package com.taltelin.scanbaggo.util;

import android.content.Context;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;

public class LayoutSpecifications {

    // Cached result of the layout type lookup
    private static Boolean isSmall = null;

    /**
     * Returns if this device uses the small layout type.
     *
     * @return true if this screen is considered small
     */
    public static boolean isThisDeviceSmall(){

        // Without an application context the small layout is assumed. That answer is not cached,
        // so a later call can still compute the real value.
        Context context = ScanBagGoApplication.getApplication();

        if(context == null){
            return true;
        }

        if(isSmall != null){
            return isSmall.booleanValue();
        }

        // The resource value is compared with the enum constant's name, so the string resource
        // must read exactly "SMALL" for small layouts.
        if(context.getResources().getString(R.string.common_layout_type)
                .equals(DeviceLayoutType.SMALL.toString())){
            isSmall = Boolean.TRUE;
        }else{
            isSmall = Boolean.FALSE;
        }

        return isSmall.booleanValue();
    }

    /**
     * Only SMALL is checked; any other resource value counts as not small.
     */
    public enum DeviceLayoutType {
        SMALL, LARGE;
    }

}
