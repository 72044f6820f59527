/*
 * A lite message with an int bit field, a repeated SettingsItem list that starts as the shared
 * empty list, and a mode that starts at 1. dynamicMethod serves a new instance, a builder, the
 * encoded schema, the default instance, a lazily created parser and a constant flag byte by mapped
 * case number, and the schema objects include ModeValidator alongside SettingsItem.
 */
package app.measurement.internal;

public final class SettingsMessage extends LiteMessage<SettingsMessage, SettingsMessage.Builder> implements LiteMessageOrBuilder {
    private static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();
    private static volatile MessageParser<SettingsMessage> parser;
    private int bits;
    private ProtoList<SettingsItem> items = (ProtoList<SettingsItem>) (ProtoList) ArrayProtoList.EMPTY;
    /**
     * Mode starts at 1 rather than the int default of 0, so a fresh message already holds 1.
     */
    private int mode = 1;

    static {
        LiteMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
    }

    public static SettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        switch (MethodSwitchMap.cases[i - 1]) {
            case 1: {
                return new SettingsMessage();
            }
            case 2: {
                return new Builder(null);
            }
            case 3: {
                // ModeValidator.INSTANCE and SettingsItem.class are passed among the schema
                // objects.
                Object[] objArr = {"", "", ModeValidator.INSTANCE, "", SettingsItem.class};
                SettingsMessage settingsMessage = DEFAULT_INSTANCE;
                return new EncodedMessageInfo(settingsMessage, "", objArr);
            }
            case 4: {
                return DEFAULT_INSTANCE;
            }
            case 5: {
                // The volatile field is read without the lock first and rechecked under it, so
                // only the first concurrent callers synchronize and just one parser is stored.
                MessageParser parser = SettingsMessage.parser;
                if (parser == null) {
                    synchronized (SettingsMessage.class) {
                        parser = SettingsMessage.parser;
                        if (parser == null) {
                            parser = new LiteMessage.DefaultParser<>();
                            SettingsMessage.parser = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte) 1;
            }
            case 7: {
                return null;
            }
            // Here the switch itself throws for any mapped value outside 1 to 7.
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static final class Builder extends LiteMessage.MessageBuilder<SettingsMessage, Builder> implements LiteMessageOrBuilder {
        public Builder() {
            super(SettingsMessage.getDefaultInstance());
        }

        /**
         * The argument is ignored; dynamicMethod passes null only to select this overload.
         */
        public Builder(MethodSwitchMap unused) {
            super(SettingsMessage.getDefaultInstance());
        }
    }
}
