package vrts.ob.gui.extension;

/**
 * The toolbar handler of an extension.
 */
public interface IToolBarCustomizer
{
}
