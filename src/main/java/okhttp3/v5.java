package okhttp3;

import java.util.Queue;

/**
 * Keeps up to 20 spare items for reuse, creating new ones through a() when the queue is empty.
 */
abstract class v5<T extends Rx> {
   private final Queue<T> a = UL.e(20);

   T b() {
      Rx value = (Rx)this.a.poll();
      return value == null ? this.a() : (T) value;
   }

   abstract T a();

   public void c(T item) {
      // Items offered once 20 are already held are dropped.
      if (this.a.size() < 20) {
         this.a.offer(item);
      }

   }
}
