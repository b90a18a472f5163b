// Stand-in for MoPub's MoPubLog (log level type only).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        INFO
    }
}
