/*
 * Message type holding name, contact, location and two long timestamp fields, with one shared
 * default instance. Static setters and clearers change a record in place and keep a presence bit
 * in bitField0 in step with each field. dynamicMethod is the single entry point through which the
 * LiteMessage machinery asks for new instances, builders, the default instance, schema info or the
 * parser.
 */
package app.measurement.internal;

import java.util.Objects;

public final class SessionRecord extends LiteMessage<SessionRecord, SessionRecord.Builder>
        implements MessageContract {
    /**
     * This is created once in the static initializer and then registered with LiteMessage. The
     * clear methods use its field values as the reset defaults.
     */
    private static final SessionRecord DEFAULT_INSTANCE;
    /**
     * The field is volatile so that the double-checked lazy initialization in dynamicMethod
     * publishes a fully built parser to every thread.
     */
    private static volatile MessageParser<SessionRecord> PARSER;
    private String address_;
    /**
     * Each field has its own presence bit: name 1, email 2, phone 4, createdAt 8, address 16, city
     * 32, country 64 and updatedAt 128.
     */
    private int bitField0;
    private String city_;
    private long createdAt_;
    private String country_;
    private String email_;
    private String name_;
    private String phone_;
    private long updatedAt_;

    static {
        // The default instance must exist before registerDefault runs, and the static methods read
        // its fields.
        SessionRecord defaultInstance = new SessionRecord();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefault(SessionRecord.class, defaultInstance);
    }

    /**
     * The string fields start empty rather than null, and the long fields start at 0 with no
     * presence bit set.
     */
    public SessionRecord() {
        name_ = "";
        email_ = "";
        phone_ = "";
        address_ = "";
        city_ = "";
        country_ = "";
    }


    public static void clearEmail(SessionRecord t) {
        // Clearing drops the presence bit and restores the default value, which is the empty
        // string. For example, a bitField0 of 3 becomes 1.
        t.bitField0 &= ~2;
        t.email_ = DEFAULT_INSTANCE.email_;
    }

    public static void setUpdatedAt(SessionRecord t, long value) {
        // The long setters perform no null checks and only OR in their bit, so calling one twice
        // leaves the mask unchanged.
        t.bitField0 |= 128;
        t.updatedAt_ = value;
    }

    public static void setEmail(SessionRecord t, String value) {
        Objects.requireNonNull(t);
        // A null value throws an exception before the bit or the field changes, so a failed call
        // leaves the record untouched.
        Objects.requireNonNull(value);
        t.bitField0 |= 2;
        t.email_ = value;
    }

    public static SessionRecord.Builder newBuilder() {
        return (SessionRecord.Builder) DEFAULT_INSTANCE.makeBuilder();
    }

    public static void clearPhone(SessionRecord t) {
        t.bitField0 &= ~4;
        t.phone_ = DEFAULT_INSTANCE.phone_;
    }

    public static void setPhone(SessionRecord t, String value) {
        Objects.requireNonNull(t);
        Objects.requireNonNull(value);
        t.bitField0 |= 4;
        t.phone_ = value;
    }

    public static SessionRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearAddress(SessionRecord t) {
        t.bitField0 &= ~16;
        t.address_ = DEFAULT_INSTANCE.address_;
    }

    public static void setAddress(SessionRecord t, String value) {
        Objects.requireNonNull(t);
        Objects.requireNonNull(value);
        t.bitField0 |= 16;
        t.address_ = value;
    }

    /**
     * This returns the same object as getDefaultInstance.
     */
    public static SessionRecord getBlankInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearCity(SessionRecord t) {
        t.bitField0 &= ~32;
        t.city_ = DEFAULT_INSTANCE.city_;
    }

    public static void setCity(SessionRecord t, String value) {
        Objects.requireNonNull(t);
        Objects.requireNonNull(value);
        t.bitField0 |= 32;
        t.city_ = value;
    }

    public static void clearCountry(SessionRecord t) {
        t.bitField0 &= ~64;
        t.country_ = DEFAULT_INSTANCE.country_;
    }

    public static void setCountry(SessionRecord t, String value) {
        Objects.requireNonNull(t);
        Objects.requireNonNull(value);
        t.bitField0 |= 64;
        t.country_ = value;
    }

    public static void clearName(SessionRecord t) {
        t.bitField0 &= ~1;
        t.name_ = DEFAULT_INSTANCE.name_;
    }

    public static void setCreatedAt(SessionRecord t, long value) {
        t.bitField0 |= 8;
        t.createdAt_ = value;
    }

    public static void setName(SessionRecord t, String value) {
        Objects.requireNonNull(t);
        Objects.requireNonNull(value);
        t.bitField0 |= 1;
        t.name_ = value;
    }


    public final long getCreatedAt() {
        return createdAt_;
    }


    public final long getUpdatedAt() {
        return updatedAt_;
    }


    public final String getPhone() {
        return phone_;
    }


    public final String getEmail() {
        return email_;
    }


    public final String getName() {
        return name_;
    }


    public final String getCountry() {
        return country_;
    }

    public final String getCity() {
        return city_;
    }


    public final String getAddress() {
        return address_;
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // the requested operation is translated through the shared switch map
        switch (MethodSwitchMap.ordinals[what - 1]) {
            case 3:
                // This builds the schema descriptor from the default instance and fixed string
                // data.
                return new MessageSchemaInfo(DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", "", "", "", "", "", "",});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the first read avoids taking the lock, and the read
                // under the lock stops two threads from each creating a parser.
                MessageParser<SessionRecord> parser = PARSER;
                if (parser == null) {
                    synchronized (SessionRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LiteMessage.InstanceParser<>();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                // The value is returned as a boxed Byte.
                return (byte) 1;
            case 7:
                return null;
            case 1:
                return new SessionRecord();
            case 2:
                // Null selects the marker constructor, which ignores its argument and behaves like
                // the no-argument constructor.
                return new Builder(null);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /** A builder for {@link SessionRecord}. */
    public static final class Builder extends LiteMessage.MessageBuilder<SessionRecord, Builder> implements MessageContract {
        public Builder() {
            super(SessionRecord.getDefaultInstance());
        }

        public Builder(MethodSwitchMap marker) {
            super(SessionRecord.getDefaultInstance());
        }
    }
}
