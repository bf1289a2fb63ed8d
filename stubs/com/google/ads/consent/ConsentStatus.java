// Stand-in for the ads consent service's status of the user's consent to ad personalisation.
package com.google.ads.consent;

/**
 * Unlike the real consent SDK enum, this stub has no UNKNOWN value.
 */
public enum ConsentStatus {
    NON_PERSONALIZED,
    PERSONALIZED
}
