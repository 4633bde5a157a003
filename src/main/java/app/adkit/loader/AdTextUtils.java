package app.adkit.loader;

public final class AdTextUtils {

    private AdTextUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
