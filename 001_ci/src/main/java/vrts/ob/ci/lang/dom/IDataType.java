package vrts.ob.ci.lang.dom;

/**
 * A value that a property of a DOM object can hold. Every kind of value has its own type code,
 * the one a Property records for it.
 */
public interface IDataType {

    /**
     * Returns the type code of this kind of value.
     */
    int getType();

    /**
     * Compares this value with another one.
     * @return 2 if the other object is null, 3 if it is of another type, otherwise a negative
     *         number, zero or a positive number as this value is less than, equal to or greater
     *         than the other one
     */
    int compareTo(Object o);
}
