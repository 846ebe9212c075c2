/* Stand-in for an ad SDK's loaded ad, which no registry serves; the stand-in loads none. */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
