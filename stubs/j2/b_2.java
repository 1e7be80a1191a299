// Stand-in for the mobile-ads SDK's start-up status; it carries nothing.
package j2;

public class b_2 {
}
