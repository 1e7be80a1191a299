// Stand-in for the mobile-ads SDK's show error.
package ads;

public class AdError {
}
