package okhttp3;

/** Base class of MessageExtension, which uses none of its members. */
public class BaseMessageExtension {
}
