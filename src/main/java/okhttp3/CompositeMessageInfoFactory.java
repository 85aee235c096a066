/*
 * Sends message-info lookups to a set of sources and asks them in array order. isSupported is true
 * when any source accepts the type. createMessageInfo uses the first source that accepts it, so an
 * earlier source wins when several support the same type.
 */
package okhttp3;

final class CompositeMessageInfoFactory implements MessageInfoSource {
   private MessageInfoSource[] factories;

   CompositeMessageInfoFactory(MessageInfoSource... factories) {
      this.factories = factories;
   }

   @Override
   public final boolean isSupported(Class<?> type) {
      MessageInfoSource[] factories = this.factories;
      int count = factories.length;

      for(int i = 0; i < count; ++i) {
         MessageInfoSource factory = factories[i];
         if(factory.isSupported(type)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final MessageLayout createMessageInfo(Class<?> type) {
      MessageInfoSource[] factories = this.factories;
      int count = factories.length;

      for(int i = 0; i < count; ++i) {
         MessageInfoSource factory = factories[i];
         if(factory.isSupported(type)) {
            return factory.createMessageInfo(type);
         }
      }

      // No source matched, so the exception message gets the type's name appended unless that name
      // is empty.
      String name = type.getName();
      String message = "No factory is available for message type: ";
      if(name.length() != 0) {
         message = message.concat(name);
      }

      throw new UnsupportedOperationException(message);
   }
}
