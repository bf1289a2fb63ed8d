// Stand-in for the sign-in service's extension of the sign-in options: the scopes a service
// (Google Fit's FitnessOptions) needs granted to the signed-in account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public interface GoogleSignInOptionsExtension {
    List<Scope> getImpliedScopes();
}
