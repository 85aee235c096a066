/*
 * Process-wide entry point for sending events. initialize builds one shared BK from the
 * application context, and getInstance returns its c(). The runtime then makes a tK factory for
 * each destination and passes events, with a freshly built wh request, to the uploader. initialize
 * must run before getInstance.
 */
package okhttp3;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements wK {
  private static volatile BK instance = null;
  private final EL clock;
  private final g8 uptimeClock;
  private final g8 wallClock;
  private final RC uploader;

  public static void initialize(Context applicationContext) {
    // Double-checked locking on the volatile field: only the first call builds, and later calls,
    // even with another context, change nothing.
    if (instance == null) {
      synchronized (TransportRuntime.class) {
        if (instance == null) {
          instance = kd.a().a(applicationContext).build();
        }
      }
    }
  }

  public static TransportRuntime getInstance() {
    BK current = instance;
    if (current != null) {
      return current.c();
    }
    // Reached when getInstance runs before any initialize call.
    throw new IllegalStateException("Not initialized!");
  }

  TransportRuntime(
      g8 uptimeClock,
      g8 wallClock,
      RC uploader,
      EL clock,
      tO initializer) {
    this.uptimeClock = uptimeClock;
    this.wallClock = wallClock;
    this.uploader = uploader;
    this.clock = clock;

    // initializer.c() runs during construction, before the instance is returned to any caller.
    initializer.c();
  }

  /**
   * Creates a new factory for the given destination.
   *
   * @param transport the destination the factory's transports send to
   */
  public sK createScheduler(Pe transport) {
    Set<Tg> encodings = getEncodings(transport);
    return new tK(encodings, rK.a().b(transport.getName()).c(transport.getExtras()).a(), this);
  }

  /**
   * Hands an event over for sending.
   *
   * @param event that will be sent
   * @param notifier that handles callback events
   */
  @Override
  public void a(BD event, DK notifier) {
    RC uploader = this.uploader;
    uploader.a(event.f().f(event.c().d()), buildEventRequest(event), notifier);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public EL getClock() {
    return clock;
  }

  private wh buildEventRequest(BD transportContext) {
    wh.a builder =
        wh.a()
            .i(uptimeClock.a())
            .o(wallClock.a())
            .n(transportContext.g())
            .h(
                new Og(
                    transportContext.b(),
                        transportContext.d()))
            .g(transportContext.c().a());
    // l is set only when both c().e() and its a() are non-null; otherwise the request omits it.
    if (transportContext.c().e() != null
        && transportContext.c().e().a() != null) {
      builder.l(transportContext.c().e().a());
    }
    transportContext.c().b();
    return builder.d();
  }

  private static Set<Tg> getEncodings(Pe transport) {
    // An Ng destination supplies its own encodings, wrapped read-only; any other destination gets
    // just "proto".
    if (transport instanceof Ng) {
      return Collections.unmodifiableSet(((Ng) transport).a());
    } else {
      return Collections.singleton(Tg.b("proto"));
    }
  }
}
