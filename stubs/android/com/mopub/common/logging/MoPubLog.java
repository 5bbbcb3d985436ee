// Stand-in for the MoPub log settings.
package com.mopub.common.logging;

public class MoPubLog {

    public enum LogLevel {
        DEBUG, INFO, NONE
    }

    private MoPubLog() {
    }
}
