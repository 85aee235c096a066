/*
 * Creates a new ServiceInstance on each call, built from the host's dependency with null as the
 * second argument.
 */
package okhttp3;

final class ServiceInstanceSupplier implements InstanceSupplier {
    final ServiceHost host;

    ServiceInstanceSupplier(ServiceHost host) {
        this.host = host;
    }

    @Override
    public final Object create() {
        ServiceHost host = this.host;
        return new ServiceInstance(ServiceHost.getDependency(host), null);
    }
}
