/*
 * Asks for ad consent and remembers the answer in the default preferences under RGPD_CONSENT_KEY,
 * mirroring it in the static ConsentGiven. checkConsent calls onConsentGiven at once when a stored
 * true is found. Otherwise it shows a dialog whose buttons store the choice and call the matching
 * listener method. A stored refusal reads the same as never having been asked, so a user who
 * declined is asked again on the next check. resetConsent clears both copies, so the next check
 * shows the dialog again.
 */
package com.fenviza.sobedesce;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;

public class ConsentHelper {

    private static final String RGPD_CONSENT_KEY = "RGPD_CONSENT_V1";

    public static boolean ConsentGiven=false;

    // <editor-fold defaultstate="collapsed" desc="checkConsent Callbacks">
    public interface OnConsentListener {
        void onConsentGiven();
        void onConsentDenied();
    }
    public static void resetConsent(Context ctx){
        ConsentGiven=false;
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putBoolean(RGPD_CONSENT_KEY, ConsentGiven)
                .apply();
    }
    // </editor-fold>

    public static void checkConsent(Context ctx, OnConsentListener listener) {
        //Atualizar preferência para guardar qual a resposta do utilizador
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key reads as false, so a first run shows the dialog.
        boolean rgpdConsent = settings.getBoolean(RGPD_CONSENT_KEY, false);
        if (!rgpdConsent) {
            // Because the dialog cannot be cancelled, back or outside taps cannot close it; the
            // user must press one of its two buttons.
            new AlertDialog.Builder(ctx)
                    .setTitle(R.string.AdConsentTitle)
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(ctx.getString(R.string.AdConsentDetails)))
                    .setPositiveButton(R.string.AdConsentBtnAgree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConsentGiven = true;
                            // apply() writes to disk in the background, but later reads in this
                            // process already see the new value.
                            settings
                                    .edit()
                                    .putBoolean(RGPD_CONSENT_KEY, ConsentGiven)
                                    .apply();
                            listener.onConsentGiven();
                        }
                    })
                    .setNegativeButton(R.string.AdConsentBtnDisagree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConsentGiven = false;
                            settings
                                    .edit()
                                    .putBoolean(RGPD_CONSENT_KEY, ConsentGiven)
                                    .apply();
                            listener.onConsentDenied();
                        }
                    }).show();
        } else {
            // In this branch the listener runs before checkConsent returns, while in the dialog
            // branch it runs later, so callers must handle both timings.
            ConsentGiven = true;
            listener.onConsentGiven();
        }
    }
}
