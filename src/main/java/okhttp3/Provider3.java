package okhttp3;

/** Options passed to ConfigBuilder2.withOptions and EmptySetSupplier; its users call no members. */
public interface Provider3 {
}
