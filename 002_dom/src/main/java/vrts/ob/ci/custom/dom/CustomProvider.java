package vrts.ob.ci.custom.dom;

import vrts.ob.ci.dom.Provider;

/**
 * A provider of a CustomDatabase, such as its "system" provider.
 */
public class CustomProvider extends Provider {

    /**
     * @param database the database the provider belongs to
     */
    public CustomProvider(CustomDatabase database) {
        super(database);
    }
}
