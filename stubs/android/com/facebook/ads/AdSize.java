// Stand-in for the Audience Network AdSize.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
