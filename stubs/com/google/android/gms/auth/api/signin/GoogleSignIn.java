// Stand-in for Google Play services' GoogleSignIn under Robolectric; not the real library.
// The signed-in account name is kept in the private preferences file "gms_stub".
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    // Set by getClient; getSignedInAccountFromIntent has no context of its own.
    private static Context app;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        app = context.getApplicationContext();
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString("account", null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra("authAccount");
        if (name == null) {
            return new Task<>(null, new ApiException("Sign-in failed"));
        }
        remember(app, name);
        return new Task<>(new GoogleSignInAccount(name), null);
    }

    static void remember(Context context, String name) {
        prefs(context).edit().putString("account", name).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gms_stub", Context.MODE_PRIVATE);
    }
}
