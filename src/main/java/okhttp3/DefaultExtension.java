/*
 * Concrete final BaseExtension that adds no members of its own.
 */
package okhttp3;

public final class DefaultExtension extends BaseExtension  {
}
