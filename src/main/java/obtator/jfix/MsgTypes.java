/*
 * Single-character FIX MsgType values, including the '?' unknown marker.
 */
package obtator.jfix;

public class MsgTypes {

	public static final char UNKNOWN_TYPE = '?';
	public static final char HEARTBEAT_TYPE = '0';
	public static final char TEST_REQUEST_TYPE = '1';
}
