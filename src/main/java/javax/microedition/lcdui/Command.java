/*
 * Holds a command's label and type; the priority argument is not stored.
 */
package javax.microedition.lcdui;

public class Command
{
    public static final int BACK = 2;

    private final String label;
    /**
     * Package-private so Form.onBack can match it against Command.BACK.
     */
    final int commandType;

    public Command(final String label, final int commandType, final int priority)
    {
        this.label = label;
        this.commandType = commandType;
    }

    public String getLabel()
    {
        return label;
    }
}
