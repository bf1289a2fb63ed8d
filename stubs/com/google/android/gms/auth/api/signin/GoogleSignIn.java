// Stand-in for the sign-in service. The account is a local one, kept in this app's preferences
// with the scopes granted to it; asking for permissions signs it in and grants them at once.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignIn {
    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /**
     * Null until an account has signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.getBoolean("signed_in", false)) return null;
        Set<Scope> scopes = new HashSet<>();
        for (String scope : prefs.getStringSet("granted_scopes", new HashSet<String>())) {
            scopes.add(new Scope(scope));
        }
        return new GoogleSignInAccount(scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    /**
     * Signs in (if no one is) and grants the extension's scopes, then opens the consent request
     * for the request code; its answer reaches the activity's onActivityResult, as from the
     * consent screen.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        Set<String> scopes = new HashSet<>();
        if (account != null) {
            for (Scope scope : account.getGrantedScopes()) scopes.add(scope.getScopeUri());
        }
        for (Scope scope : extension.getImpliedScopes()) scopes.add(scope.getScopeUri());
        getPrefs(activity).edit().putBoolean("signed_in", true).putStringSet("granted_scopes", scopes).apply();
        activity.startActivityForResult(new Intent(GoogleSignIn.class.getName() + ".CONSENT"), requestCode);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are ignored here, whereas the real client is configured by them.
        return new GoogleSignInClient(context);
    }
}
