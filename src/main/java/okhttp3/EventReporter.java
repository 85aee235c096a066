/*
 * Records timing marks in an EventStore under one fixed name. zza stores a start time read from
 * the injected Clock, and zzs stores an end time that is also keyed by the config's request key.
 */
package okhttp3;

public final class EventReporter implements AdEventListener, AdEventSink {
    private final Clock clock;
    private final EventStore store;
    private final AdConfig config;
    private final String name;

    EventReporter(Clock clock, EventStore store, AdConfig config, String name) {
        this.clock = clock;
        this.store = store;
        this.config = config;
        this.name = name;
    }

    @Override
    public final void zza() {
        Clock clock = this.clock;
        this.store.markStart(this.name, clock.now());
    }

    @Override
    public final void zzs() {
        Clock clock = this.clock;
        String name = this.name;
        long c = clock.now();
        AdConfig config = this.config;
        // End marks carry config.requestKey, while start marks are stored under the name alone.
        this.store.markEnd(config.requestKey, name, c);
    }
}
