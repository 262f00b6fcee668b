// Stand-in for Google Play services' GoogleSignInClient under Robolectric; not the real library.
// The sign-in Intent resolves to nothing; tests answer it themselves.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return new Task<>(account, account == null ? new ApiException("Sign-in required") : null);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.remember(context, null);
        return new Task<>(null, null);
    }
}
