/*
 * String constants shared across the package: an API segment name and one-letter security type
 * codes.
 */
package obtator.jfix;

public interface Codes {
	
	String TWSAPI_SEGMENT = "api";

	String TYPE_STOCK = "S";
	String TYPE_INDEX = "I";
	String TYPE_WARRANT = "W";
	String TYPE_GROUP = "G";
	String TYPE_HALT = "H";
	String TYPE_ETF = "E";
}
