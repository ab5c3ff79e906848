package vrts.ob.ci.dom;

import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;

/**
 * Receives the notifications of a container it is registered with.
 */
public interface IDatabaseListener {

    /**
     * An object of the container changed.
     */
    void onChange(ChangeNotification notification);

    /**
     * Any other event of the container.
     */
    void onEvent(EventNotification notification);

    long getId();

    /**
     * The connection of the container to its server broke.
     */
    void onConnectionBreak(IContainer container);
}
