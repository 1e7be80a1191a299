// Stand-in for the mobile-ads SDK's ad request; it carries nothing.
package d2;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
