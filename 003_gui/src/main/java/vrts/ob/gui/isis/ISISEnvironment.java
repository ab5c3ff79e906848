package vrts.ob.gui.isis;

/**
 * The state of the ISIS skin that its tree nodes read.
 */
public class ISISEnvironment
{
    /**
     * The running ISIS skin; its constructor sets it before anything else.
     */
    public static ISISSkin currentSkin;
}
