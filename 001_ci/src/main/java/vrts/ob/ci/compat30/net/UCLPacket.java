package vrts.ob.ci.compat30.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import vrts.ob.ci.compat30.dom.ISISPlugin;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DOMStreamFactory;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.DOMUnsignedLong;
import vrts.ob.ci.lang.dom.DOMUnsignedNumber;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.Diagnostic;

/**
 * Class implementing ISIS UCL Packet
 */

public class UCLPacket implements DOMSerializable {

	// ISIS UCL Packet Header & Footer

	private static final String UCL_HEADER_STRING = "\r\n--#UCL_DATA_HEAD#--";
	/**
	 * Written after the payload. Reading takes the pad and post strings but never compares them
	 * with these values.
	 */
	private static final String UCL_FOOTER_STRING = "\r\n--#UCL_DATA__END#--";

	// Size of the blocks in which user data is read from the stream
	private static final int READ_CHUNK_SIZE = 8192;

	// Data Members

	private DOMUnsignedLong m_dataType;// type of data sent to server

	private DOMUnsignedLong m_messageId;// Message ID

	private DOMDWord m_result; // response of ISIS procedure

	private DOMSerializable m_data;// actual Data

	private DOMUnsignedLong m_userField; //this is a user specified value.

	/**
	 * False only when reading failed before the post string. The stream position is then unknown
	 * and cannot be resynchronised.
	 */
	private boolean m_isOk;

	/**
	 * Packs Data for UCLPacket, constructs object
	 */

	public UCLPacket(DOMSerializable data) {
		// data is required because fromInputStream decodes into it and toOutputStream marshals it.
		if (data == null)
			throw new IllegalArgumentException("Null data type to receive not allowed");

		m_dataType=new DOMUnsignedLong();
		m_messageId=new DOMUnsignedLong();
		m_userField=new DOMUnsignedLong();
		m_result=new DOMDWord();
		m_data = data;

		m_isOk = true;
	}
	/**
	 * Packs Data for UCLPacket with the given data type and message id.
	 */

	public UCLPacket(long dataType, int messageId, DOMSerializable data) {
		if (data == null)
			throw new IllegalArgumentException("Null data type to receive not allowed");

		m_dataType=new DOMUnsignedLong(dataType);
		m_messageId=new DOMUnsignedLong(messageId);
		m_userField=new DOMUnsignedLong();
		m_result=new DOMDWord();
		m_data = data;

		m_isOk = true;
	}

	public UCLPacket(long dataType, int messageId, DOMSerializable data, int userField) {
		if (data == null)
			throw new IllegalArgumentException("Null data type to receive not allowed");

		m_dataType=new DOMUnsignedLong(dataType);
		m_messageId=new DOMUnsignedLong(messageId);
		m_userField=new DOMUnsignedLong(userField);
		m_result=new DOMDWord();
		m_data = data;

		m_isOk = true;
	}

	public boolean isOk() {
		return m_isOk;
	}

	public DOMUnsignedLong getMessageId() {
		return m_messageId;
	}

	public int getErrorCode() {
		return m_result.intValue();
	}

	public long getSendDataType() {
		return m_dataType.longValue();
	}
	public Object getData() {
		return m_data;
	}

	/**
	 * Constructs object from input stream.
	 *
	 * <pre>
	 * ISIS UCL Packet Structure
	 * ==========
	 * Pad				DOMString
	 * UserField		DOMUnsignedLong
	 * DataSize			DOMUnsignedLong - User Data Size.
	 * DataType			DOMUnsignedLong - typeof User Data
	 * MessageId		DOMUnsignedLong
	 * ProcResult	    DWORD - Result of the RPC
	 * UserData			DOMSerializable - actual stream of User Data
	 * Post				DOMString
	 * </pre>
	 */
	public void fromInputStream(DOMInputStream dis) throws DataMarshallException {
		// Set once the post string has been read, which means the whole packet has been taken from
		// the stream. Failures after this point leave m_isOk true.
		boolean headerRead = false;

		try {
			int dataLength;
			byte[] userData = null;

			dis.readString(); // the pad

			m_userField = dis.readUnsignedLong();

			DOMUnsignedNumber dataSize = dis.readUnsignedLong();
			dataLength = dataSize.intValue();
			if (Debug.debug)
				Debug.write(this, "Response UCL Packet size: " + dataSize);
			// A negative length is rejected before it can size any buffer or drive the read loop.
			if (dataLength < 0)
				throw new DataMarshallException("Invalid UCL Packet size: " + dataSize);

			m_dataType = dis.readUnsignedLong();
			m_messageId = dis.readUnsignedLong();

			m_result = dis.readDWord();

			// A zero length means there is no payload. m_data is left as it was, and only the
			// result code carries information.
			if (dataLength != 0) {
				userData = readUserData(dis, dataLength);
			}

			if (Debug.recvdBytesLog && userData != null) {
				if (Debug.debug)
					Debug.write(this, "Dumping UCL Packet data.");

				Diagnostic.write("SOM");
				for (int i = 0; i < userData.length; i++) {
					char chr = (char) userData[i];
					// Bytes below 15 are logged as character 0, so control codes do not go raw
					// into the diagnostic output.
					if (chr < 15)
						chr = 0;
					Diagnostic.write("Byte at " + i + " :" + userData[i] + " " + chr);
				}
				Diagnostic.write("EOM");
			}

			dis.readString(); // the post string

			headerRead = true;

			// The payload is decoded only after the post string. A failure inside m_data therefore
			// still leaves the stream just past this packet.
			if (dataLength != 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(userData);
				DOMInputStream dis2 = DOMStreamFactory.getDefaultDOMInputStream(bais);
				m_data.fromInputStream(dis2);

				if (Debug.debug)
					Debug.write(this, "UCLPacket is unmarshalled.");
				bais.close();
				dis2.close();
			} else {
				if (Debug.debug) {
					Debug.write(this, "UCLPacket is unmarshalled.\nBut it contains no response.");
					Debug.write(this, "Error Code: " + m_result.intValue());
				}
			}
		}
		catch (OutOfMemoryError t) {
			// If header is not read properly, then there is no way we can recover the header.
			// and this will lead to abnormal termination.
			if (headerRead == false)
				m_isOk = false;
			// re-throw the error after setting the abnormal termination flag.
			throw t;
		}
		catch (Throwable t) {
			// If header is not read properly, then there is no way we can recover the header.
			// and this will lead to abnormal termination.
			if (headerRead == false)
				m_isOk = false;
			// Everything except OutOfMemoryError is wrapped here. That error is rethrown unchanged
			// above, after m_isOk is updated.
			throw new DataMarshallException("Failed to un-marshall UCLPacket." + t.toString());
		}
	}

	/**
	 * Reads the given number of user data bytes in blocks, so that memory
	 * grows with the data actually received.
	 */
	private static byte[] readUserData(DOMInputStream dis, int length) throws Exception {
		// Initial capacity is capped at READ_CHUNK_SIZE, so a large declared size allocates no
		// memory up front. Example: length 20000 is read as 8192, 8192 and 3616 bytes.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
		int remaining = length;
		while (remaining > 0) {
			int count = Math.min(remaining, READ_CHUNK_SIZE);
			byte[] chunk = dis.readBytes(count);
			buffer.write(chunk, 0, chunk.length);
			// The requested count is subtracted here, not chunk.length, so each readBytes call is
			// relied on to return exactly count bytes.
			remaining -= count;
		}
		return buffer.toByteArray();
	}

	/**
	 * Constructs stream from internal Information.
	 */
	public void toOutputStream(DOMOutputStream dos) throws DataMarshallException {
		try {
			dos.writeString(new DOMString(UCL_HEADER_STRING));

			dos.writeUnsignedLong(m_userField);

			// first marshall userData and then write to stream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DOMOutputStream dos2 = DOMStreamFactory.getDefaultDOMOutputStream(baos);
			// The payload is marshalled into its own buffer first, because its byte count must be
			// written before it, right after the user field.
			m_data.toOutputStream(dos2);

			dos.writeUnsignedLong(baos.size());

			dos.writeUnsignedLong(m_dataType);
			dos.writeUnsignedLong(m_messageId);
			dos.writeDWORD(m_result);
			dos.writeBytes(baos.toByteArray());

			dos.writeString(new DOMString(UCL_FOOTER_STRING));
			if (Debug.debug)
				Debug.write(this, "UCLPacket is marshalled.");
		}
		catch (Exception ex) {
			throw new DataMarshallException("Failed to masrshall UCLPacket.");
		}
	}

	public int getDOMObjectType() {
		return ISISPlugin.UCL_PACKET;
	}
}
