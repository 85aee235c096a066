/*
 * Callback interface whose single method receives a MessageSender argument.
 */
package okhttp3;

public interface EventListener2 {
  void onEvent(MessageSender analysis);
}
