package vrts.ob.ci.lang.dom;

import java.util.Date;

/**
 * A point in time as seconds since 1 January 1970 UTC, property type 65541 (0x10005).
 */
public class TimeTicks extends Uint64 {

    /**
     * Creates the time 0, the start of 1970.
     */
    public TimeTicks() {
        super();
    }

    /**
     * Creates a time from seconds since the start of 1970.
     */
    public TimeTicks(long seconds) {
        super(seconds);
    }

    /**
     * Creates a time from the first 8 bytes of data, most significant first.
     */
    public TimeTicks(byte[] data) {
        super(data);
    }

    /**
     * Returns the time as a Date.
     */
    public Date getTime() {
        return new Date(longValue() * 1000);
    }

    public int getType() {
        return 65541;
    }
}
