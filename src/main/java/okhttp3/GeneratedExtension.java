package okhttp3;

public class GeneratedExtension<ContainingType extends ContainerMessage, Type> {
}
