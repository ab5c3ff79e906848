package vrts.ob.ci.dom;

/**
 * A protocol plug-in: on attach it registers its classes with the factories, on detach it
 * removes them.
 */
public interface IPlugin {

    String getName();

    void attach(DatabaseManager databaseManager);

    void detach();
}
