// Stand-in for the Baidu map SDK (a renderer not available here): makes BitmapDescriptors that
// only remember their source; resources are not decoded.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        if (resourceId == 0) return null;
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        return new BitmapDescriptor(0, bitmap);
    }
}
