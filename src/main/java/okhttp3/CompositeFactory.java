/*
 * Builds a new CompositeStore on each get call from five lazy providers. get resolves the
 * executor, clock, source and device providers at once. It passes the name provider on unresolved,
 * so the store can read it later. newInstance casts its info and environment arguments to
 * SourceInfo and DeviceEnvironment, so values of the wrong type fail with ClassCastException.
 */
package okhttp3;

public final class CompositeFactory implements Provider5<CompositeStore> {
  private final Lazy<Dependency> executorProvider;
  private final Lazy<Dependency> clockProvider;
  private final Lazy<SourceInfo> sourceProvider;
  private final Lazy<DeviceEnvironment> deviceProvider;
  private final Lazy<String> nameProvider;

  public CompositeFactory(
      Lazy<Dependency> executorProvider,
      Lazy<Dependency> clockProvider,
      Lazy<SourceInfo> sourceProvider,
      Lazy<DeviceEnvironment> deviceProvider,
      Lazy<String> nameProvider) {
    this.executorProvider = executorProvider;
    this.clockProvider = clockProvider;
    this.sourceProvider = sourceProvider;
    this.deviceProvider = deviceProvider;
    this.nameProvider = nameProvider;
  }

  /**
   * Static alternative to the constructor that takes the same providers in the same order.
   */
  public static CompositeFactory create(
      Lazy<Dependency> executorProvider,
      Lazy<Dependency> clockProvider,
      Lazy<SourceInfo> sourceProvider,
      Lazy<DeviceEnvironment> deviceProvider,
      Lazy<String> nameProvider) {
    return new CompositeFactory(
        executorProvider, clockProvider, sourceProvider, deviceProvider, nameProvider);
  }

  public static CompositeStore newInstance(
      Dependency context,
      Dependency name,
      Object info,
      Object environment,
      Lazy<String> eid) {
    return new CompositeStore(context, name, (SourceInfo) info, (DeviceEnvironment) environment, eid);
  }

  @Override
  public CompositeStore get() {
    return newInstance(
        executorProvider.get(),
        clockProvider.get(),
        sourceProvider.get(),
        deviceProvider.get(),
        nameProvider);
  }
}
