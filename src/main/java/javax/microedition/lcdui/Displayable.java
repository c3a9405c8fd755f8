/*
 * Base of the lcdui screens: it keeps added commands in the order added and routes a chosen one to
 * the single registered listener.
 */
package javax.microedition.lcdui;

import java.util.ArrayList;
import java.util.List;

public abstract class Displayable
{
    final List<Command> commands = new ArrayList<Command>();
    CommandListener listener;

    public void addCommand(final Command cmd)
    {
        commands.add(cmd);
    }

    public void setCommandListener(final CommandListener l)
    {
        listener = l;
    }

    void fire(final Command cmd)
    {
        // Without a listener, a fired command is dropped.
        if (listener != null)
        {
            listener.commandAction(cmd, this);
        }
    }
}
