package imageloader;

/**
 * Creates the image loader named in a selector's config through its public empty constructor.
 */
public class ImageLoaderFactory {

    /** A new instance of loaderClass, or null when it can't be created. */
    public static <T> T create(Class<? extends T> loaderClass) {
        if (loaderClass == null) {
            return null;
        }
        try {
            return loaderClass.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
