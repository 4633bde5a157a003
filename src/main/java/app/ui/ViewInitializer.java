package app.ui;

/**
 * A screen part that sets up its views right after inflating them. The hook does nothing unless
 * the part has something to prepare.
 */
public interface ViewInitializer {
    default void initViews() {
    }
}
