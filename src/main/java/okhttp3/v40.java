/*
 * Looks up a Method by reflection on a background task, so callers can fetch it later without
 * blocking for long. The constructor submits a u40 task to the host's executor, the static b
 * resolves the class and method, and a() waits on the one-count latch for that result.
 */
package okhttp3;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class v40 {
   private final E30 a;
   private final String b;
   private final String c;
   private volatile Method d = null;
   private final CountDownLatch f;
   private final Class[] e;

   public v40(E30 host, String className, String methodName, Class... parameterTypes) {
      this.f = new CountDownLatch(1);
      this.a = host;
      this.b = className;
      this.c = methodName;
      this.e = parameterTypes;
      // The task is submitted only after every field is set, because b reads them from another
      // thread.
      host.k().submit(new u40(this));
   }

   // Resolves the decrypted class and method names, then releases any waiters.
   static void b(v40 loader) {
      try {
         E30 host = loader.a;
         Class loadedClass = host.i().loadClass(loader.c(host.u(), loader.b));
         if (loadedClass != null) {
            loader.d = loadedClass.getMethod(loader.c(loader.a.u(), loader.c), loader.e);
         }
      } catch (f30 e) {
      } catch (UnsupportedEncodingException e) {
      } catch (ClassNotFoundException e) {
      } catch (NoSuchMethodException e) {
      } catch (NullPointerException e) {
      } finally {
         // Counting down in finally releases waiters on success and on every caught failure alike.
         loader.f.countDown();
      }
   }

   private final String c(byte[] dexBytes, String className) throws UnsupportedEncodingException, f30 {
      // Both names pass through the host's e().b together with the host's u() bytes, and the
      // result is read as UTF-8.
      byte[] decrypted = this.a.e().b(dexBytes, className);
      return new String(decrypted, "UTF-8");
   }

   /**
    * Returns at once once d is set; otherwise it waits at most 2 seconds and returns null on
    * timeout or interrupt.
    */
   public final Method a() {
      if (this.d != null) {
         return this.d;
      } else {
         try {
            if (!this.f.await(2L, TimeUnit.SECONDS)) {
               return null;
            }
         } catch (InterruptedException e) {
            return null;
         }

         return this.d;
      }
   }
}
