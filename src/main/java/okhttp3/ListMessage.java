/*
 * Generated protobuf message holding a repeated list of ListItem and an int flags field. All
 * generated operations go through dispatch, chosen by MessageMethod ordinal. A single default
 * instance is registered when the class loads, and the parser is created lazily from it.
 */
package okhttp3;

import java.io.InputStream;
import java.util.List;

public final class ListMessage extends
        GeneratedMessageBase implements
        ListMessageOrBuilder {
  private ListMessage() {
    // Starts with the shared empty list; addItem copies it before the first write.
    this.items = GeneratedMessageBase.emptyProtobufList();
  }

  public final int getItemsCount() {
    return items.size();
  }

  public final int getFlags() {
    return flags;
  }

  public final ListItem getItem(int index) {
    return (ListItem) items.get(index);
  }

  public final List
      getItemsList() {
    return items;
  }

  ProtobufList items;
  int flags;

  @Override
  protected final Object dispatch(MessageMethod method, Object arg0, Object arg1) {
    // Operations are selected by their position in MessageMethod.
    switch (method.ordinal()) {
      // Always reports the message as initialized.
      case 0: {
        // Memoized "is initialized" flag.
        return (byte) 1;
      }
      case 2: {
        // Message info.
        Object[] objects = new Object[] {
            "",
            "",
            ListItem.class,
        };
        String info = "";
        return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        // New mutable instance.
        return new ListMessage();
      }
      case 4: {
        // New builder.
        return new ListBuilder(null);
      }
      case 5: {
        // Default instance.
        return DEFAULT_INSTANCE;
      }
      // Uses double-checked locking on the volatile PARSER, so concurrent first calls all get one
      // InstanceParser.
      case 6: {
        // Lazily created parser.
        MessageParser parser = PARSER;
        if (parser == null) {
          synchronized (ListMessage.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser = new InstanceParser(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
    }
    // Ordinal 1 and any ordinal past 6 reach this throw.
    throw new NullPointerException();
  }

  private static final ListMessage DEFAULT_INSTANCE;
  static {
    ListMessage defaultInstance = new ListMessage();
    DEFAULT_INSTANCE = defaultInstance;
    // Registration runs once, during static initialization, before any parseFrom or newBuilder
    // call can use DEFAULT_INSTANCE.
    GeneratedMessageBase.registerDefaultInstance(
      ListMessage.class, defaultInstance);
  }

  static ListMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile MessageParser PARSER;

  public static ListMessage parseFrom(InputStream input, ExtensionRegistry blockTermination) throws InvalidProtocolBufferException {
    return GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, input, blockTermination);
  }

  public static ListBuilder newBuilder() {
    return (ListBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  /**
   * Rejects a null item with a NullPointerException thrown by getClass(). An unmodifiable list,
   * such as the initial empty one, is replaced by a mutable copy, so a shared list is never
   * changed.
   */
  static void addItem(ListMessage message, ListItem item) {
    // null check
    item.getClass();
    ProtobufList items = message.items;
    if (!items.isModifiable()) {
      message.items = GeneratedMessageBase.mutableCopy(items);
    }
    message.items.add(item);
  }

}
