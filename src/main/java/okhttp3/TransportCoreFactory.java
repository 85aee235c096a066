/*
 * Builds TransportCore instances from five injected providers, one for each constructor argument.
 * get pulls a value from every provider on each call and passes them to newInstance, which can
 * also be called directly when the dependencies are already at hand. Two providers supply the same
 * Dependency type, so their order matters: the first one becomes TransportCore's first argument.
 */
package okhttp3;

public final class TransportCoreFactory implements Provider5<TransportCore> {
    private final InstanceProvider<Dependency> firstDependencyProvider;
    private final InstanceProvider<Dependency> secondDependencyProvider;
    private final InstanceProvider<Dependency4> dependency4Provider;
    private final InstanceProvider<Dependency2> dependency2Provider;
    private final InstanceProvider<Dependency3> dependency3Provider;

    /**
     * Parameters arrive in the order Dependency, Dependency, Dependency2, Dependency3, Dependency4
     * and are assigned to match, even though the Dependency4 field is declared before the others.
     */
    public TransportCoreFactory(InstanceProvider<Dependency> lazy, InstanceProvider<Dependency> lazy2, InstanceProvider<Dependency2> lazy3, InstanceProvider<Dependency3> lazy4, InstanceProvider<Dependency4> lazy5) {
        this.firstDependencyProvider = lazy;
        this.secondDependencyProvider = lazy2;
        this.dependency2Provider = lazy3;
        this.dependency3Provider = lazy4;
        this.dependency4Provider = lazy5;
    }

    /**
     * Static factory equivalent to the constructor, taking the arguments in the same order.
     */
    public static TransportCoreFactory create(InstanceProvider<Dependency> lazy, InstanceProvider<Dependency> lazy2, InstanceProvider<Dependency2> lazy3, InstanceProvider<Dependency3> lazy4, InstanceProvider<Dependency4> lazy5) {
        return new TransportCoreFactory(lazy, lazy2, lazy3, lazy4, lazy5);
    }

    public static TransportCore newInstance(Dependency firstDependency, Dependency secondDependency, Dependency2 dependency2, Dependency3 dependency3, Dependency4 dependency4) {
        return new TransportCore(firstDependency, secondDependency, dependency2, dependency3, dependency4);
    }

    @Override
    public TransportCore get() {
        // Providers are queried in TransportCore's argument order, and every call queries all five
        // again, so whether instances are shared depends on the providers.
        return newInstance(firstDependencyProvider.get(), secondDependencyProvider.get(), dependency2Provider.get(), dependency3Provider.get(), dependency4Provider.get());
    }
}
