/*
 * Stand-in for the Audience Network SDK, which no registry here serves: there is no ad network,
 * so no ad is ever loaded. See README.md.
 */
package com.facebook.ads;

public interface Ad {
}
