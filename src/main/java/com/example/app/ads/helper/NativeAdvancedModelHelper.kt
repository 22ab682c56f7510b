package com.example.app.ads.helper

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Holds the native ad on show, until destroy releases it (the exit screen does so).
 */
class NativeAdvancedModelHelper {
    companion object {
        var nativeAd: UnifiedNativeAd? = null

        fun destroy() {
            nativeAd?.destroy()
            nativeAd = null
        }
    }
}
