package javax.microedition.lcdui;

public abstract class Canvas extends Displayable
{
    /** The OpenGL ES version that the game draws with. */
    public static int GL_VERSION;
}
