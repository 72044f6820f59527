/*
 * Message type with a version, two f4_2 keys and an enabled flag, each with a presence bit in
 * bitField: 1 for version, 2 for the primary key, 4 for the secondary key and 8 for enabled.
 * Static setters write a field and set its bit, and the has methods test those bits. The key
 * getters never return null and substitute f4_2.J() for an unset key. As in BatchConfig, one
 * registered default instance backs newBuilder, the builders and j.
 */
package app.measurement.internal;

import java.util.Objects;

public final class SessionConfig extends j7_2<SessionConfig, SessionConfig.Builder> implements p8_2 {
    private static final SessionConfig DEFAULT_INSTANCE;
    private static volatile u8_2<SessionConfig> PARSER;
    private int bitField;
    private f4_2 primaryKey;
    private f4_2 secondaryKey;
    private int version;
    private boolean enabled;

    public static SessionConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.q();
    }

    public final int getVersion() {
        return version;
    }

    public final boolean hasSecondaryKey() {
        return (bitField & 4) != 0;
    }

    public final f4_2 getSecondaryKey() {
        f4_2 key = this.secondaryKey;
        return key == null ? f4_2.J() : key;
    }

    public final boolean hasVersion() {
        return (bitField & 1) != 0;
    }

    public final f4_2 getPrimaryKey() {
        f4_2 key = this.primaryKey;
        return key == null ? f4_2.J() : key;
    }

    public final boolean hasEnabled() {
        return (bitField & 8) != 0;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final Object j(int methodToInvoke, Object arg0, Object arg1) {
        // Same scheme as BatchConfig: i4_2.a maps the 1-based methodToInvoke to cases 1 to 7. Any
        // other mapped value throws UnsupportedOperationException.
        int i = i4_2.a[methodToInvoke - 1];
        switch (i) {
            case 1:
                return new SessionConfig();
            case 2:
                return new Builder(null);
            case 3:
                return new a9_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // PARSER is volatile and is read again under the class lock, so concurrent first
                // calls create only one parser.
                u8_2<SessionConfig> thisPARSER = PARSER;
                if (thisPARSER == null) {
                    synchronized (SessionConfig.class) {
                        thisPARSER = PARSER;
                        if (thisPARSER == null) {
                            thisPARSER = new j7_2.a_2<>();
                            PARSER = thisPARSER;
                        }
                    }
                }
                return thisPARSER;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static void setVersion(SessionConfig config, int value) {
        // Presence comes from the bit alone, so setVersion(c, 0) makes hasVersion() true even
        // though getVersion() still returns 0.
        config.bitField |= 1;
        config.version = value;
    }

    public static void setPrimaryKey(SessionConfig config, f4_2 value) {
        Objects.requireNonNull(config);
        Objects.requireNonNull(value);
        // Null is rejected before any write, so a failed call leaves both the key and bit 2
        // unchanged.
        config.primaryKey = value;
        config.bitField |= 2;
    }

    public static void setSecondaryKey(SessionConfig config, f4_2 value) {
        Objects.requireNonNull(config);
        Objects.requireNonNull(value);
        config.secondaryKey = value;
        config.bitField |= 4;
    }

    public static void setEnabled(SessionConfig config, boolean value) {
        // setEnabled(c, false) still sets bit 8, so hasEnabled() becomes true while isEnabled()
        // stays false.
        config.bitField |= 8;
        config.enabled = value;
    }

    static {
        SessionConfig config = new SessionConfig();
        DEFAULT_INSTANCE = config;
        j7_2.o(SessionConfig.class, config);
    }

    public static final class Builder extends j7_2.b_2<SessionConfig, Builder> implements p8_2 {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder(i4_2 switchMap) {
            super(DEFAULT_INSTANCE);
        }
    }
}
