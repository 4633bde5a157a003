package app.adkit.loader;

/**
 * Shows the ads of one slot: loadAds starts the slot's own loading, displayAd shows a loaded ad.
 */
public interface AdHandler {

    void loadAds();

    void displayAd(Object ad);
}
