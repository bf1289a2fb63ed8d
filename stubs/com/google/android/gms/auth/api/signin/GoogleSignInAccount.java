// Stand-in for the sign-in service's signed-in account: a local account on this device and the
// scopes granted to it (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(Set<Scope> grantedScopes) {
        this.grantedScopes = new HashSet<>(grantedScopes);
    }

    /**
     * This is package-private here, whereas it is public in the real account class.
     */
    Set<Scope> getGrantedScopes() {
        return new HashSet<>(grantedScopes);
    }
}
