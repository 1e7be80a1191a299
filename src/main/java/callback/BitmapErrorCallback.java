package callback;

/**
 * Told when a bitmap cannot be read.
 */
public interface BitmapErrorCallback extends ErrorCallback {
}
