package vrts.ob.ci.dom;

/**
 * The data a connection sends or receives in one packet.
 */
public abstract class PacketData {
}
