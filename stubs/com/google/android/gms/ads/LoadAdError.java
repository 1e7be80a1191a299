// Stand-in for the mobile-ads SDK's load error.
package com.google.android.gms.ads;

public class LoadAdError {
}
