/*
 * Holds a single Retrofit instance in a public static field, shared process-wide.
 */
package app.ads;

import retrofit2.Retrofit;

public class AdConfig {

    public static Retrofit retrofit;

}
