/*
 * Package-private TaskBase subclass whose constructor ignores its owner argument.
 */
package okhttp3;

final class PlaceholderTask extends TaskBase {
    PlaceholderTask(TaskOwner owner) {
    }
}
