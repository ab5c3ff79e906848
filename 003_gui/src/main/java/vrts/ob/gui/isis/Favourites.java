package vrts.ob.gui.isis;

/**
 * The favourites node of the ISIS skin: ISISSkin.getFavouritesNode gives it both to the callers
 * that need a FavouritesNode and to those that remove a host through Favourites.
 */
public class Favourites extends FavouritesNode
{
}
