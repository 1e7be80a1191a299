package callback;

/**
 * Told whether an image loaded into the crop view.
 */
public interface CropCallback extends ErrorCallback {
    void onSuccess();
}
