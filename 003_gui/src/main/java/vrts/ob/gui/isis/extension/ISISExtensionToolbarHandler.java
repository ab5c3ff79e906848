package vrts.ob.gui.isis.extension;

import vrts.ob.gui.extension.IToolBarCustomizer;

/**
 * The toolbar handler of the master extension. The skin's toolbar buttons act on the server
 * that ISISExtensionMenuHandler.update points them at, so there is nothing to customize.
 */
public class ISISExtensionToolbarHandler implements IToolBarCustomizer
{
}
