/*
 * A lite protobuf-style message with two repeated message fields and two repeated long fields,
 * each starting as a shared empty list. Static helpers either reset a field to the shared empty
 * list or append to it, copying the list first when the current one is not modifiable.
 * dynamicMethod answers requests by mapped case number: a new instance, a builder, the encoded
 * schema, the default instance, a lazily created parser, and a constant flag byte.
 */
package app.measurement.internal;

import java.util.List;

public final class ItemListsMessage extends LiteMessage<ItemListsMessage, ItemListsMessage.Builder> implements LiteMessageOrBuilder {
    private static final ItemListsMessage DEFAULT_INSTANCE = new ItemListsMessage();
    private static volatile MessageParser<ItemListsMessage> parser;
    /**
     * All four lists start as shared empty singletons, so a new message allocates no list until
     * something is added.
     */
    private ProtoList<FirstItem> firstItems = (ProtoList<FirstItem>) (ProtoList) ArrayProtoList.EMPTY;
    private ProtoList<SecondItem> secondItems = (ProtoList<SecondItem>) (ProtoList) ArrayProtoList.EMPTY;
    private LongList primaryIds = LongArrayList.EMPTY;
    private LongList secondaryIds = LongArrayList.EMPTY;

    /**
     * Clearing reassigns the shared empty list instead of emptying in place, so a list earlier
     * returned by getPrimaryIdsList keeps its contents.
     */
    public static void clearPrimaryIds(ItemListsMessage itemListsMessage) {
        itemListsMessage.primaryIds = LongArrayList.EMPTY;
    }

    // The shared empty list is replaced by a mutable copy before the first addition.
    public static void addAllPrimaryIds(ItemListsMessage itemListsMessage, Iterable iterable) {
        LongList ids = itemListsMessage.primaryIds;
        // The cast throws ClassCastException if primaryIds holds a LongList that is not an
        // AbstractProtoList.
        if (!((AbstractProtoList) ids).mutable) {
            itemListsMessage.primaryIds = LiteMessage.copyLongList(ids);
        }
        // For example, with primaryIds still the shared empty list and an iterable of 5 and 7, the
        // copy is made first and both values are appended, giving a count of 2.
        AbstractLiteMessage.addAll(iterable, itemListsMessage.primaryIds);
    }

    public static void clearSecondaryIds(ItemListsMessage itemListsMessage) {
        itemListsMessage.secondaryIds = LongArrayList.EMPTY;
    }

    public static void addAllSecondaryIds(ItemListsMessage itemListsMessage, Iterable iterable) {
        LongList ids = itemListsMessage.secondaryIds;
        if (!((AbstractProtoList) ids).mutable) {
            itemListsMessage.secondaryIds = LiteMessage.copyLongList(ids);
        }
        AbstractLiteMessage.addAll(iterable, itemListsMessage.secondaryIds);
    }

    public static void clearFirstItems(ItemListsMessage itemListsMessage) {
        itemListsMessage.firstItems = (ProtoList<FirstItem>) (ProtoList) ArrayProtoList.EMPTY;
    }

    public static void addAllFirstItems(ItemListsMessage itemListsMessage, Iterable iterable) {
        ProtoList<FirstItem> items = itemListsMessage.firstItems;
        // The message lists are checked through isModifiable, while the long lists read the
        // mutable field directly.
        if (!items.isModifiable()) {
            itemListsMessage.firstItems = LiteMessage.copyList(items);
        }
        AbstractLiteMessage.addAll(iterable, itemListsMessage.firstItems);
    }

    public static void clearSecondItems(ItemListsMessage itemListsMessage) {
        itemListsMessage.secondItems = (ProtoList<SecondItem>) (ProtoList) ArrayProtoList.EMPTY;
    }

    public static void addAllSecondItems(ItemListsMessage itemListsMessage, Iterable iterable) {
        ProtoList<SecondItem> items = itemListsMessage.secondItems;
        if (!items.isModifiable()) {
            itemListsMessage.secondItems = LiteMessage.copyList(items);
        }
        AbstractLiteMessage.addAll(iterable, itemListsMessage.secondItems);
    }

    public static Builder newBuilder() {
        // Builders are created through the default instance, so each starts from the empty
        // message.
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ItemListsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ItemListsMessage emptyInstance() {
        // Returns the very same object as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

    public final int getFirstItemsCount() {
        return firstItems.size();
    }

    public final int getSecondItemsCount() {
        return secondItems.size();
    }

    public final int getPrimaryIdsCount() {
        // Throws ClassCastException if primaryIds holds a LongList other than LongArrayList.
        return ((LongArrayList) primaryIds).size();
    }

    public final int getSecondaryIdsCount() {
        return ((LongArrayList) secondaryIds).size();
    }

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already assigned when
        // it is registered here.
        LiteMessage.registerDefaultInstance(ItemListsMessage.class, DEFAULT_INSTANCE);
    }

    public final List<FirstItem> getFirstItemsList() {
        // Returns the field itself, so a caller sees later in-place additions but not a
        // replacement made by a clear or a copy before adding.
        return firstItems;
    }

    public final List<Long> getSecondaryIdsList() {
        return secondaryIds;
    }

    public final List<SecondItem> getSecondItemsList() {
        return secondItems;
    }

    public final List<Long> getPrimaryIdsList() {
        return primaryIds;
    }

    /**
     * Both constructors start from the default instance; the MethodSwitchMap argument is ignored
     * and only selects the overload that dynamicMethod calls with null.
     */
    public static final class Builder extends LiteMessage.MessageBuilder<ItemListsMessage, Builder> implements LiteMessageOrBuilder {
        public Builder() {
            super(ItemListsMessage.getDefaultInstance());
        }

        public Builder(MethodSwitchMap unused) {
            super(ItemListsMessage.getDefaultInstance());
        }
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // The code i is translated through MethodSwitchMap.cases at index i - 1, so code 1 reads
        // the first entry and code 0 would throw ArrayIndexOutOfBoundsException.
        switch (MethodSwitchMap.cases[i - 1]) {
            case 1: {
                return new ItemListsMessage();
            }
            case 2: {
                return new Builder(null);
            }
            case 3: {
                // FirstItem.class and SecondItem.class are passed among the schema objects for the
                // two repeated message fields.
                return new EncodedMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", FirstItem.class, "", SecondItem.class});
            }
            case 4: {
                return DEFAULT_INSTANCE;
            }
            case 5: {
                // Double-checked locking: the volatile field is read once outside the lock and
                // again inside it, so concurrent first calls create only one parser and later
                // calls skip the lock.
                MessageParser<ItemListsMessage> current = parser;
                if (current == null) {
                    synchronized (ItemListsMessage.class) {
                        current = parser;
                        if (current == null) {
                            current = new LiteMessage.DefaultParser<>();
                            parser = current;
                        }
                    }
                }
                return current;
            }
            case 6: {
                // Returns the constant byte 1 whatever the arguments.
                return (byte) 1;
            }
            case 7: {
                return null;
            }
        }

        // Any mapped case outside 1 to 7 leaves the switch and reaches this exception.
        throw new UnsupportedOperationException();
    }
}
