// Stand-in for the Android support library's TextViewCompat (com.android.support:support-compat 24.2.1,
// which no registry here serves). The tooltip library 0.1.9 calls this one method; it hands on to
// androidx's TextViewCompat.
package android.support.v4.widget;

import android.widget.TextView;

public final class TextViewCompat {

    private TextViewCompat() {
    }

    public static void setTextAppearance(TextView textView, int resId) {
        androidx.core.widget.TextViewCompat.setTextAppearance(textView, resId);
    }
}
