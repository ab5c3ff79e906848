package vrts.ob.ci.custom.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

import vrts.ob.ci.lang.dom.GUID;

/**
 * Makes new, unique GUIDs for the objects and providers of a CustomDatabase.
 */
public class GUIDGenerator {
    private static GUIDGenerator m_instance = new GUIDGenerator();

    public static GUIDGenerator getInstance() {
        return m_instance;
    }

    /**
     * @return a new random GUID
     */
    public GUID generateGUID() {
        UUID uuid = UUID.randomUUID();
        GUID guid = new GUID();
        guid.fromByteArray(ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                           .putLong(uuid.getLeastSignificantBits()).array());
        return guid;
    }
}
