package okhttp3;

/** Base class of PlaceholderTask, which uses none of its members. */
public class TaskBase {
}
