/*
 * Keeps one Display per MIDlet and remembers the Displayable last made current; making an Alert
 * current also posts its dialog to the main activity's UI thread.
 */
package javax.microedition.lcdui;

import com.tordetix.android.Platform;

import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.midlet.MIDlet;

public class Display
{
    /**
     * Weak keys let a Display be dropped once its MIDlet is no longer referenced.
     */
    private static final Map<MIDlet, Display> displays = new WeakHashMap<MIDlet, Display>();

    private Displayable current;

    public static synchronized Display getDisplay(final MIDlet m)
    {
        Display display = displays.get(m);
        if (display == null)
        {
            display = new Display();
            displays.put(m, display);
        }
        return display;
    }

    /**
     * Makes d current; an Alert is shown as a dialog on the UI thread.
     */
    public void setCurrent(final Displayable d)
    {
        current = d;
        if (d instanceof Alert)
        {
            // Alert.show builds an Android dialog, so it has to run on the UI thread; current is
            // already set before this is posted.
            Platform.invoke(new Runnable()
            {
                @Override
                public void run()
                {
                    ((Alert) d).show();
                }
            });
        }
    }

    public Displayable getCurrent()
    {
        return current;
    }
}
