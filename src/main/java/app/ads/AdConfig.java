package app.ads;

import n.f0;

public class AdConfig {

    /**
     * Shared mutable static, so every reader sees whatever value was assigned last.
     */
    public static f0 config;

}
