/*
 * Defines a protobuf-lite message with four repeated fields: two message lists, holding
 * EntryRecord and ItemRecord, and two lists of longs. Readers use the list getters, which return
 * the internal lists directly. The nested Builder edits its own copy-on-write instance and swaps
 * in a mutable copy of a list before appending to it. The o method is the dispatcher the runtime
 * calls to get new instances, builders, schema info, the default instance or the parser.
 */
package okhttp3;

import java.util.List;

public final class ItemIndex extends GeneratedMessageLite<ItemIndex, ItemIndex.Builder> implements MessageLiteOrBuilder2 {
    private MessageList<EntryRecord> entries = GeneratedMessageLite.emptyProtobufList();
    private LongList packedCounts = GeneratedMessageLite.emptyLongList();
    private LongList packedIds = GeneratedMessageLite.emptyLongList();
    private MessageList<ItemRecord> blocks = GeneratedMessageLite.emptyProtobufList();
    private static volatile Parser<ItemIndex> PARSER;
    /**
     * The shared default instance starts with all four lists empty and is registered by class in
     * the static block below.
     */
    private static final ItemIndex DEFAULT_INSTANCE = new ItemIndex();

    static {
        GeneratedMessageLite.registerDefaultInstance(ItemIndex.class, DEFAULT_INSTANCE);
    }

    private ItemIndex() {
    }

    @Override
    protected final Object o(int i, Object obj, Object obj2) {
        // MethodSwitchMap turns the runtime's method ordinal into a case number; an ordinal
        // mapping to no case reaches the default, where throw null raises a NullPointerException.
        switch (MethodSwitchMap.indices[i - 1]) {
            case 1:
                return new ItemIndex();
            case 2:
                return new Builder();
            case 3:
                // The two class literals name the element types of the two message lists.
                Object[] objArr = {"", "", "", EntryRecord.class, "", ItemRecord.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // This is double-checked locking on the volatile PARSER field, so concurrent first
                // calls still create only one parser.
                Parser<ItemIndex> parser = PARSER;
                if (parser == null) {
                    synchronized (ItemIndex.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                // Case 6 always answers the constant byte 1, whatever the field contents.
                return (byte) 1;
            default:
                throw null;
        }
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    public final List<Long> getPackedCountsList() {
        return this.packedCounts;
    }

    public final int getPackedCountsCount() {
        return this.packedCounts.size();
    }

    public final List<EntryRecord> getEntriesList() {
        return this.entries;
    }

    public final int getEntriesCount() {
        return this.entries.size();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ItemIndex, Builder> implements MessageLiteOrBuilder2 {
        public final Builder addAllEntries(Iterable<? extends EntryRecord> iterable) {
            // copyOnWrite runs before any field is touched, so an instance already handed out is
            // not changed. A list that cannot be modified is then replaced by a mutable copy
            // before appending.
            copyOnWrite();
            MessageList<EntryRecord> messageList = ((ItemIndex) this.instance).entries;
            if (!messageList.isModifiable()) {
                ((ItemIndex) this.instance).entries = GeneratedMessageLite.mutableCopy(messageList);
            }
            ListHelper.addAll(iterable, ((ItemIndex) this.instance).entries);
            return this;
        }

        public final Builder clearEntries() {
            // Clearing assigns the shared empty list instead of clearing in place, so the next add
            // makes a fresh mutable copy.
            copyOnWrite();
            ((ItemIndex) this.instance).entries = GeneratedMessageLite.emptyProtobufList();
            return this;
        }

        public final Builder addAllPackedIds(Iterable<? extends Long> iterable) {
            copyOnWrite();
            LongList longList = ((ItemIndex) this.instance).packedIds;
            if (!longList.isModifiable()) {
                ((ItemIndex) this.instance).packedIds = GeneratedMessageLite.mutableCopy(longList);
            }
            ListHelper.addAll(iterable, ((ItemIndex) this.instance).packedIds);
            return this;
        }

        public final Builder clearPackedIds() {
            copyOnWrite();
            ((ItemIndex) this.instance).packedIds = GeneratedMessageLite.emptyLongList();
            return this;
        }

        public final Builder addAllPackedCounts(Iterable<? extends Long> iterable) {
            copyOnWrite();
            LongList longList = ((ItemIndex) this.instance).packedCounts;
            if (!longList.isModifiable()) {
                ((ItemIndex) this.instance).packedCounts = GeneratedMessageLite.mutableCopy(longList);
            }
            ListHelper.addAll(iterable, ((ItemIndex) this.instance).packedCounts);
            return this;
        }

        public final Builder clearPackedCounts() {
            copyOnWrite();
            ((ItemIndex) this.instance).packedCounts = GeneratedMessageLite.emptyLongList();
            return this;
        }

        public final Builder addAllBlocks(Iterable<? extends ItemRecord> iterable) {
            copyOnWrite();
            MessageList<ItemRecord> messageList = ((ItemIndex) this.instance).blocks;
            if (!messageList.isModifiable()) {
                ((ItemIndex) this.instance).blocks = GeneratedMessageLite.mutableCopy(messageList);
            }
            ListHelper.addAll(iterable, ((ItemIndex) this.instance).blocks);
            return this;
        }

        public final Builder clearBlocks() {
            copyOnWrite();
            ((ItemIndex) this.instance).blocks = GeneratedMessageLite.emptyProtobufList();
            return this;
        }

        private Builder() {
            // The builder starts from the default instance, and copyOnWrite gives it a private
            // instance before the first change.
            super(ItemIndex.getDefaultInstanceInternal());
        }
    }

    public final List<Long> getPackedIdsList() {
        return this.packedIds;
    }

    public final int getPackedIdsCount() {
        return this.packedIds.size();
    }

    public final List<ItemRecord> getBlocksList() {
        return this.blocks;
    }

    public final int getBlocksCount() {
        return this.blocks.size();
    }

    public static Builder newBuilder() {
        // The builder is created from the default instance, so it starts with all lists empty.
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    static ItemIndex getDefaultInstanceInternal() {
        return DEFAULT_INSTANCE;
    }

    public static ItemIndex getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
