/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
 * serves. It holds only the members MainActivity calls and uses no network: loading makes a
 * blank ad ready at once, and showing one displays nothing and closes it.
 */
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    fun initialize(context: Context, onComplete: () -> Unit) {
        onComplete()
    }
}

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

open class AdListener {

    open fun onAdLoaded() {
    }

    open fun onAdFailedToLoad(errorCode: Int) {
    }

    open fun onAdClosed() {
    }
}

class InterstitialAd(context: Context) {

    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded: Boolean = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
        // Succeeds at once here; the SDK loads over the network, reports later and may call
        // onAdFailedToLoad.
        adListener?.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        // The SDK calls this only when the user dismisses the ad.
        adListener?.onAdClosed()
    }
}
