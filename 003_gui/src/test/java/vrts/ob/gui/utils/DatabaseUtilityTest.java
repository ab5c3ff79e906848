/*
 * Checks the root node that DatabaseUtility keeps per connection id, and its list of utility
 * objects. The first call for a connection creates a GUIObject with the given name in a container
 * of its own. Later calls return that same node and ignore the name. Removal deletes the node and
 * returns true only once, and the next request creates a new node.
 */
package vrts.ob.gui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.GUID;

/**
 * The private root node DatabaseUtility keeps for an extension per connection.
 */
public class DatabaseUtilityTest
{
    @Test
    public void eachConnectionHasOneNamedRootNodeInItsOwnDatabaseUntilItIsRemoved() throws Exception
    {
        // The two ids differ only in their last digit, which is enough to make them separate
        // connections.
        GUID connection = new GUID("{5B1D3C70-2D0F-4B7E-9E61-0A5C2F9D4E11}");
        GUID other = new GUID("{5B1D3C70-2D0F-4B7E-9E61-0A5C2F9D4E12}");
        IData root = DatabaseUtility._getRootNode(connection, "Extension root");
        assertTrue(root instanceof GUIObject);
        assertEquals("Extension root", root.getProperty("Name").getValue().toString());
        IContainer database = root.getParentContainer();
        assertTrue(database.existsObject(root.getId()));
        // The second name is ignored because the node already exists.
        assertSame(root, DatabaseUtility._getRootNode(connection, "Another name"));
        assertNotSame(database, DatabaseUtility._getRootNode(other, "Other root").getParentContainer());

        assertTrue(DatabaseUtility._removeRootNode(connection));
        assertFalse(database.existsObject(root.getId()));
        // Removing again finds nothing and returns false.
        assertFalse(DatabaseUtility._removeRootNode(connection));
        // After removal a request makes a fresh node rather than reviving the old one.
        assertNotSame(root, DatabaseUtility._getRootNode(connection, "Extension root"));
    }

    @Test
    public void aUtilityObjectIsOneUntilItIsRemoved() throws Exception
    {
        // A connection id of its own keeps this node apart from the first test's nodes.
        IData root = DatabaseUtility._getRootNode(new GUID("{5B1D3C70-2D0F-4B7E-9E61-0A5C2F9D4E13}"), "Utility");
        // A new root node is not a utility object until it is added.
        assertFalse(DatabaseUtility.isUtilityObject(root));
        DatabaseUtility.addUtilityObject(root);
        assertTrue(DatabaseUtility.isUtilityObject(root));
        DatabaseUtility.removeUtilityObject(root);
        assertFalse(DatabaseUtility.isUtilityObject(root));
    }
}
