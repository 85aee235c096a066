/*
 * Base class for handlers that keep a list of supported commands and run a command by name through
 * execute.
 */
package okhttp3;

import java.util.ArrayList;
import java.util.List;

public abstract class CommandRegistry {
    final List<Command> commands;

    protected CommandRegistry () {
        this.commands = new ArrayList<>();
    }
    public abstract RequestContext execute(String cmd, RequestBuilder bridge, List<RequestContext> args);
    /**
     * Always throws: IllegalArgumentException when cmd's command is not in commands, otherwise
     * UnsupportedOperationException naming cmd.
     */
    final RequestContext unsupportedCommand(String cmd) {
        if (!this.commands.contains(Commands.fromName(cmd))) {
            throw new IllegalArgumentException("Command not supported");
        } else {
            throw new UnsupportedOperationException("Command not implemented: " + cmd);
        }
    }
}
