/*
 * Binds a LoggerHub to a fixed level and two flags, so callers can log a message with zero to
 * three attached values. Every method forwards to LoggerHub.log with the bound settings and fills
 * unused value slots with null.
 */
package app.measurement;

public final class LevelLogger {
    public final LoggerHub logger;
    public final int level;
    public final boolean isDebug;
    public final boolean isVerbose;

    /**
     * level, isDebug and isVerbose are final, so one instance always logs with the same settings.
     */
    public LevelLogger(LoggerHub loggerHub, int n, boolean bl, boolean bl2) {
        this.logger = loggerHub;
        this.level = n;
        this.isDebug = bl;
        this.isVerbose = bl2;
    }

    public final void logMessage(String string2) {
        LoggerHub loggerHub = this.logger;
        int n = this.level;
        boolean bl = this.isDebug;
        boolean bl2 = this.isVerbose;
        // Padding with null means LoggerHub.log receives the same seven-argument shape from every
        // method here.
        loggerHub.log(n, bl, bl2, string2, null, null, null);
    }

    public final void logWithValue(String string2, Object object) {
        LoggerHub loggerHub = this.logger;
        int n = this.level;
        boolean bl = this.isDebug;
        boolean bl2 = this.isVerbose;
        loggerHub.log(n, bl, bl2, string2, object, null, null);
    }

    public final void logWithTwoValues(String string2, Object object, Object object2) {
        LoggerHub loggerHub = this.logger;
        int n = this.level;
        boolean bl = this.isDebug;
        boolean bl2 = this.isVerbose;
        loggerHub.log(n, bl, bl2, string2, object, object2, null);
    }

    public final void logWithThreeValues(String string2, Object object, Object object2, Object object3) {
        LoggerHub loggerHub = this.logger;
        int n = this.level;
        boolean bl = this.isDebug;
        boolean bl2 = this.isVerbose;
        loggerHub.log(n, bl, bl2, string2, object, object2, object3);
    }
}
