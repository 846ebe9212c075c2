/* Stand-in for a crash-report kit, which no registry serves here; it reports nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
