// A plain stand-in for the Google Mobile Ads SDK, which is not rebuilt: only what GfVwMainActivity calls.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
