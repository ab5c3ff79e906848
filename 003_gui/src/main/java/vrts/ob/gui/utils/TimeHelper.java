/*
 * Converts server timestamps to Dates and formats Dates for the current locale.
 */
package vrts.ob.gui.utils;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Date;

import vrts.ob.ci.lang.dom.Uint64;
import vrts.ob.gui.core.Environment;

public class TimeHelper {

	public TimeHelper() {}

	/**
	 * parseDate
	 *
	 * @param ts Uint64
	 * @return Date
	 */
	public static Date parseDate(Uint64 ts) {
		// BigInteger reads the bytes as a signed big-endian number; the value is taken as seconds
		// and scaled to milliseconds, so 60 becomes a Date 60000 ms after the epoch.
		byte bs[] = ts.toByteArray();
		BigInteger bi = new BigInteger(bs);
		long lo =  bi.longValue();
		return new Date(lo*1000);
	}
	public static String getLocalString(Date time) {
        String stime =  time.toString();
        try {
           stime = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG,Environment.getCurrentLocale()).format(time);
        } catch(Exception e) {
             if(Environment.debug)
                  Debug.write("TIme Exception ");
                 Debug.write(e);
        }

       return stime;
	}

	}
