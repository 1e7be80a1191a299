// Stand-in for the mobile-ads SDK's start-up listener.
package j2;

public interface c_2 {
    void a(b_2 initializationStatus);
}
