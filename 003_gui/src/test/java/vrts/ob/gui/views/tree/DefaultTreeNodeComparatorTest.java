/*
 * Checks that DefaultTreeNodeComparator orders tree nodes by name, ignoring case.
 */
package vrts.ob.gui.views.tree;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DefaultTreeNodeComparatorTest
{
    @Test
    public void nodesSortByDisplayNameIgnoringCase()
    {
        ObTreeNode[] nodes = { new ObTreeNode( "beta" ), new ObTreeNode( "Gamma" ),
                new ObTreeNode( "alpha" ), new ObTreeNode( "Beta2" ) };
        Arrays.sort( nodes, new DefaultTreeNodeComparator() );
        // "beta" comes before "Beta2" because it is a prefix of it. The expected string assumes
        // each node prints as its name.
        assertEquals( "[alpha, beta, Beta2, Gamma]", Arrays.asList( nodes ).toString() );
        // Names that differ only in case compare as equal.
        assertEquals( 0, new DefaultTreeNodeComparator().compare( new ObTreeNode( "Host" ), new ObTreeNode( "host" ) ) );
    }
}
