/*
 * Registers a TravelGuideResourceHelper as the singleton bean "ResourceHelper" once the shared
 * application's own onCreate has finished.
 */
package com.bin.android.tg_kauai;

import com.bin.android.shared.ObjectFactory;
import com.bin.android.tg_kauai.ui.TravelGuideResourceHelper;

public class TravelGuideApplication extends com.bin.android.shared.TravelGuideApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ObjectFactory.addSingletonBean("ResourceHelper", new TravelGuideResourceHelper());
    }
}
