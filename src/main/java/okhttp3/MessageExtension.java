/*
 * Final BaseMessageExtension subclass that adds no members of its own.
 */
package okhttp3;

public final class MessageExtension extends BaseMessageExtension {
}
