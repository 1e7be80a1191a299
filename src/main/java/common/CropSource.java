package common;

/**
 * The screen that owns a crop view.
 */
public interface CropSource {
}
