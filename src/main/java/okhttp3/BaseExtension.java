package okhttp3;

/** Base class of DefaultExtension, which uses none of its members. */
public class BaseExtension {
}
