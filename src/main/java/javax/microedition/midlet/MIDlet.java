package javax.microedition.midlet;

/**
 * The game as the lcdui classes see it: each MIDlet has its own Display.
 */
public class MIDlet
{
}
