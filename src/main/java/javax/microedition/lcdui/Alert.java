package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tordetix.mango.GlobalVar;

/**
 * An Android dialog: its commands become the dialog's buttons when the Display shows it.
 */
public class Alert extends Displayable
{
    private final AlertDialog.Builder builder;

    public Alert(final String title, final String alertText, final Object alertImage, final AlertType alertType)
    {
        builder = new AlertDialog.Builder(GlobalVar.GlobalContext).setTitle(title).setMessage(alertText);
    }

    public AlertDialog.Builder getBuilder()
    {
        return builder;
    }

    /**
     * The first three commands, in the order added, become the positive, negative and neutral
     * buttons.
     */
    void show()
    {
        for (int i = 0; i < commands.size() && i < 3; i++)
        {
            final Command cmd = commands.get(i);
            final DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    fire(cmd);
                }
            };
            if (i == 0)
            {
                builder.setPositiveButton(cmd.getLabel(), click);
            }
            else if (i == 1)
            {
                builder.setNegativeButton(cmd.getLabel(), click);
            }
            else
            {
                builder.setNeutralButton(cmd.getLabel(), click);
            }
        }
        builder.show();
    }
}
