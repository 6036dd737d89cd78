package app.image;

/**
 * Told whether an image load into a DrawableImageTarget succeeded.
 */
public interface ImageCallback {
    void onSuccess();

    void onFailure();
}
