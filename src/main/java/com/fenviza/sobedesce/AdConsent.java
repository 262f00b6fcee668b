/*
 * Shows the ad-consent screen. Tapping agree stores false under "isFirstRun" in the default
 * preferences and closes the screen. Leaving in any other way, such as the back button, does not
 * write the flag.
 */
package com.fenviza.sobedesce;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class AdConsent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adconsent);

        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Atualizar preferência para guardar qual a resposta do utilizador
                PreferenceManager.getDefaultSharedPreferences(AdConsent.this)
                        .edit()
                        .putBoolean("isFirstRun", false)
                        .commit();
                // The commit above is synchronous, so the flag is stored before the screen closes.
                finish();
            }
        });
    }
}
