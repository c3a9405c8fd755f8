package javax.microedition.lcdui;

public class Form extends Displayable
{
    /**
     * A Form handles Back itself: its Back command goes to its listener.
     */
    public void onBack()
    {
        for (final Command cmd : commands)
        {
            if (cmd.commandType == Command.BACK)
            {
                fire(cmd);
                return;
            }
        }
    }
}
