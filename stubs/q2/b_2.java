// Stand-in for the mobile-ads SDK's interstitial load callback: a(error) on failure, b(ad) on success.
package q2;

import d2.n_2;

public abstract class b_2 {
    public abstract void a(n_2 adError);

    public abstract void b(a_2 ad);
}
