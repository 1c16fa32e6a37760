/*
 * STAND-IN: the licensor's public key is the maker's and can't be had. This RSA key was made for
 * this project and its private half discarded at once, so no licence verifies against it and every
 * licence is refused.
 */
package com.ixmelix.android.affdex.sdk.detector;

/**
 * The public key that licence signatures are checked against (X.509, Base64).
 */
final class LicensorKey {

    static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmlGMJgeTTLyYznYyAWZjx4jUFwnyZ+XcX3iUeJme+dML9t2k1EyT"
            + "Nh1v0Sz+PG0tDvrXGL6OUQIY0zFIZjdz8wFgqwm7U73qnbncnyNHPdZYY33BSzmIomNQtygTfsbG2ZVVUeZR0rskm0wBr95P"
            + "7Yrta0dTorEnwERLdOAp4a7H4I1U9b4WAmBowZ66GewoLIhtYH6TUMH24p0EOqdg6jG37MvT3V+dxXIW508sJzjGfKrPMgcJ"
            + "dWL9Dkl8F9iNyHDTzxcK58/W402yKzvP27K+aqgERiqdAsrOBu9JpiSTwapF5LL3Q+RLVIjeZm36Wrllw/TjFJK7bHYU2qNdwwIDAQAB";

    private LicensorKey() {
    }
}
