// Stand-in for the sign-in service's client (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /**
     * Signs the account out and drops every scope granted to it.
     */
    public Task<Void> revokeAccess() {
        GoogleSignIn.getPrefs(context).edit().clear().apply();
        // The task is already complete, whereas the real revocation finishes later.
        return Tasks.forResult(null);
    }
}
