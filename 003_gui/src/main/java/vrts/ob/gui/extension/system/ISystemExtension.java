package vrts.ob.gui.extension.system;

/**
 * The extension that the "system" provider of a server names.
 */
public interface ISystemExtension
{
}
