/*
 * Wraps an ActionTag in one of four fixed instances; the private constructor allows no others, and
 * getValue and toString both return the tag's value. A static token is also kept, set when the
 * class loads and replaceable through setToken.
 */
package feature.disaster;

import obtator.trader.common.tag.ActionTag;
import obtator.trader.common.tag.ServerTags;

public class DisasterType {
	
	private final ActionTag tag;
	
	private DisasterType(ActionTag tag) {
		this.tag = tag;
	}
	
	public String getValue() {
		return tag.getValue();
	}
	
	public static final DisasterType FIRST_TYPE = new DisasterType(ServerTags.FIRST_DISASTER_TAG);
	public static final DisasterType SECOND_TYPE = new DisasterType(ServerTags.SECOND_DISASTER_TAG);
	public static final DisasterType THIRD_TYPE = new DisasterType(ServerTags.THIRD_DISASTER_TAG);
	public static final DisasterType FOURTH_TYPE = new DisasterType(ServerTags.FOURTH_DISASTER_TAG);

	@Override
	public String toString() {
		return tag.getValue();
	}
	
	private static String token;
	
	public static void setToken(String token) {
		DisasterType.token = token;
	}
	
	public static String getToken() {
		return token;
	}
	
	static {
		// Runs after the four constants are built, since static initializers execute in textual
		// order.
		setToken("C4fSzb");
	}
}
