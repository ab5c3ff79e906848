package vrts.ob.ci.dom;

/**
 * An operation to be run on an object by IData.callDispatch.
 */
public interface IOperation {
}
