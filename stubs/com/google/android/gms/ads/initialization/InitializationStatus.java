// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): plain, for the members the app calls.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
