package okhttp3;

/** Says whether it makes factories for a class and makes them (implemented by ThrowingFactoryStub). */
public interface ClassFactoryPolicy {
    ClassResult createFactory(Class<?> clazz);
    boolean supports(Class<?> clazz);
}
