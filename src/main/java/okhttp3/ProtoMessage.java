/*
 * Message class that answers the base class's dispatch requests by operation ordinal. It is backed
 * by one default instance that is registered when the class loads.
 */
package okhttp3;

public final class ProtoMessage extends GeneratedMessageBase<ProtoMessage, ProtoMessageBuilder> implements MessageView {
   private int flagsA;
   private int flagsB;
   private int flagsC;
   public static final int STATUS_NONE = 1;
   public static final int STATUS_ACTIVE = 2;
   private static final ProtoMessage defaultInstance = new ProtoMessage();
   private static volatile MessageParser<ProtoMessage> parser;

   private ProtoMessage() {
   }

   static ProtoMessage getDefaultInstance() {
      return defaultInstance;
   }

   @Override
   protected final Object dispatch(MessageMethod method, Object arg0, Object arg1) {
      // Ordinals 0, 2, 3, 4, 5 and 6 return 1, message info, a new message, a builder, the default
      // and the parser; ordinal 1 and any unknown ordinal throw NullPointerException.
      switch(method.ordinal()) {
         case 0:
            return (byte)1;
         case 1:
         default:
            throw null;
         case 2:
            Object[] objects = new Object[]{"", "", ""};
            return GeneratedMessageBase.newMessageInfo(defaultInstance,
                    "", objects);
         case 3:
            return new ProtoMessage();
         case 4:
            return new ProtoMessageBuilder();
         case 5:
            return defaultInstance;
         case 6:
            MessageParser<ProtoMessage> result;
            // The parser is built lazily. It is read from the volatile field and checked again
            // under the class lock, so only one parser is ever stored.
            if ((result = parser) == null) {
               synchronized(ProtoMessage.class) {
                  if ((result = parser) == null) {
                     result = new InstanceParser(defaultInstance);
                     parser = result;
                  }
               }
            }

            return result;
      }
   }

   static {
      // Static initializers run in textual order, so defaultInstance is already assigned when it
      // is registered here.
      GeneratedMessageBase.registerDefaultInstance(ProtoMessage.class, defaultInstance);
   }
}
