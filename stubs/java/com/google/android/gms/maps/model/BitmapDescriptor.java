// Stand-in for the Google Maps SDK's BitmapDescriptor: names a marker icon, either a resource id
// or a Bitmap, as made by BitmapDescriptorFactory. Nothing draws it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
