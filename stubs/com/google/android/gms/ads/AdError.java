// Stand-in for the mobile-ads SDK's show error.
package com.google.android.gms.ads;

public class AdError {
}
