// Stand-in for the StartApp ad SDK, which no package registry serves: it never delivers an ad.
package com.startapp.android.publish;

/**
 * An ad that an AdEventListener hears about.
 */
public class Ad {
}
