/*
 * Disconnects the signed-out client, with a message made of its class name, when run.
 */
package okhttp3;

final class SignOutDisconnectTask implements Runnable {
    final SignOutCallback callback;

    SignOutDisconnectTask(SignOutCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ClientConnection connection = this.callback.connection;
        // Both getClient calls read the same connection, so the named class is the one being
        // disconnected.
        ClientConnection.getClient(connection).disconnect(ClientConnection.getClient(connection).getClass().getName().concat(" disconnecting because it was signed out."));
    }
}
