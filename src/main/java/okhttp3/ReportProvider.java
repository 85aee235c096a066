/*
 * Supplies a new ReportBundle on each get, pairing a logger from one factory with a paired logger
 * from the other.
 */
package okhttp3;

import com.google.android.gms.ads.internal.util.zzg;

public final class ReportProvider implements ValueSupplier {
  private final ExecutorProvider dataProvider;
  private final ExecutorProvider loggerProvider;

  public ReportProvider(ExecutorProvider dataProvider, ExecutorProvider loggerProvider) {
    this.dataProvider = dataProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public final Object get() {
    // Both providers are cast to concrete factory types, so each must be an instance of its
    // factory type.
    EventLogger clearcutLogger = ((LoggerFactory) dataProvider).get();
    zzg omrPairedEventLogger = ((PairedLoggerFactory) loggerProvider).get();
    return new ReportBundle(clearcutLogger, omrPairedEventLogger);
  }
}
