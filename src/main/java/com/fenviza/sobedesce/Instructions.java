/*
 * Shows the instructions layout with a banner ad. It starts the Mobile Ads SDK with an empty
 * completion callback, then builds a default ad request and loads it into the layout's AdView.
 */
package com.fenviza.sobedesce;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Instructions extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        
        // The completion callback does nothing, so the ad load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Create an ad request.
        AdView adView = findViewById(R.id.adView);
        // A default request with no extra settings. loadAd fetches the ad in the background and
        // fills the view when it arrives.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
       
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

}
