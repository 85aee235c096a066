package okhttp3;

/** Request passed to JsonResponseListener.onResponse and OwnerCallback; its users call no members. */
public interface RequestInfo {
}
