// Stand-in for the Android support library's ResourcesCompat (com.android.support:support-compat 24.2.1,
// which no registry here serves). The tooltip library 0.1.9 calls this one method; it hands on to
// androidx's ResourcesCompat.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
