// Stand-in for the mobile-ads SDK's load error.
package d2;

public class n_2 {
}
