/*
 * Message type built on the j7_2 base that holds two repeated item lists (y2_2 and c3_2), two
 * booleans and a version whose presence is recorded in bit 1 of bitField. The static block creates
 * and registers one default instance, which j and both Builder constructors reuse. Both lists
 * start out as the shared value y8_2.r. Each setter runs its ensure...Mutable step before writing,
 * so when the current list's b() is false the write goes to a copy returned by j7_2.n.
 */
package app.measurement.internal;

import java.util.List;
import java.util.Objects;

public final class BatchConfig extends j7_2<BatchConfig, BatchConfig.Builder> implements p8_2 {
    private static final BatchConfig DEFAULT_INSTANCE;
    private static volatile u8_2<BatchConfig> PARSER;
    private int bitField;
    private boolean flagOne;
    private boolean flagTwo;
    private s7_2<y2_2> primaryItems;
    private s7_2<c3_2> secondaryItems;
    private int version;

    public BatchConfig() {
        // Both list fields point at this one object until a setter gives a field its own copy.
        s7_2 emptyList = (s7_2) y8_2.r;
        this.secondaryItems = emptyList;
        this.primaryItems = emptyList;
    }

    public static BatchConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final List<y2_2> getPrimaryItemList() {
        return primaryItems;
    }

    public final int getPrimaryItemCount() {
        return primaryItems.size();
    }

    public final y2_2 getPrimaryItem(int index) {
        return primaryItems.get(index);
    }

    public final List<c3_2> getSecondaryItemList() {
        return secondaryItems;
    }

    public final int getSecondaryItemCount() {
        return secondaryItems.size();
    }

    public final c3_2 getSecondaryItem(int index) {
        return secondaryItems.get(index);
    }

    public final int getVersion() {
        return version;
    }

    public final boolean hasVersion() {
        return (bitField & 1) != 0;
    }

    @Override
    public final Object j(int methodToInvoke, Object arg1, Object arg2) {
        // methodToInvoke is 1-based, because e3_2.a[methodToInvoke - 1] picks the case. A value of
        // 0, or one past the table's length, throws ArrayIndexOutOfBoundsException, and any mapped
        // value outside 1 to 7 throws UnsupportedOperationException.
        int i = e3_2.a[methodToInvoke - 1];
        switch (i) {
            case 1:
                return new BatchConfig();
            case 2:
                return new Builder(null);
            case 3:
                return new a9_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", c3_2.class, "", y2_2.class, "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: PARSER is volatile and is read a second time under the
                // class lock, so concurrent first calls create only one parser.
                u8_2<BatchConfig> thisPARSER = PARSER;
                if (thisPARSER == null) {
                    synchronized (BatchConfig.class) {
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

    private final void ensurePrimaryItemsMutable() {
        s7_2<y2_2> items = this.primaryItems;
        // When b() is already true no copy is made, so repeated sets keep writing to the same
        // list.
        if (!items.b()) {
            this.primaryItems = j7_2.n(items);
        }
    }

    private final void ensureSecondaryItemsMutable() {
        s7_2<c3_2> items = this.secondaryItems;
        if (!items.b()) {
            this.secondaryItems = j7_2.n(items);
        }
    }

    public static void setPrimaryItem(BatchConfig batchConfig, int index, y2_2 value) {
        Objects.requireNonNull(batchConfig);
        Objects.requireNonNull(value);
        batchConfig.ensurePrimaryItemsMutable();
        // List.set replaces an existing element and never appends, so index must be below
        // getPrimaryItemCount().
        batchConfig.primaryItems.set(index, value);
    }

    public static void setSecondaryItem(BatchConfig batchConfig, int index, c3_2 value) {
        Objects.requireNonNull(batchConfig);
        Objects.requireNonNull(value);
        batchConfig.ensureSecondaryItemsMutable();
        batchConfig.secondaryItems.set(index, value);
    }

    static {
        BatchConfig config = new BatchConfig();
        DEFAULT_INSTANCE = config;
        j7_2.o(BatchConfig.class, config);
    }

    public static final class Builder extends j7_2.b_2<BatchConfig, Builder> implements p8_2 {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * Behaves like the no-argument constructor; the e3_2 parameter is ignored and lets j call
         * new Builder(null).
         */
        public Builder(e3_2 switchMap) {
            super(DEFAULT_INSTANCE);
        }
    }
}
