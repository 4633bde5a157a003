/*
 * Serializable body type of the ad config request; declares no fields.
 */
package app.ads.nativeads;

import java.io.Serializable;

public class AdsResponse implements Serializable
{
}
