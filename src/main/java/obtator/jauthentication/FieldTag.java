/*
 * Pairs a field name with a required flag and an integer code; the name comes from the ActionTag
 * when one is given, otherwise from the plain string.
 */
package obtator.jauthentication;

import obtator.trader.common.tag.ActionTag;

/**
 * Field tag helper
 */
public class FieldTag {

	public final String getName() {
		// A non-null tag always wins over name, even when both are passed to the four-argument
		// constructor.
		return tag != null ? tag.getName() : name;
	}

	public final boolean isRequired() {
		return required;
	}

	public final int getCode() {
		return code;
	}

	private final ActionTag tag;
	private final String name;
	private final boolean required;
	private final int code;

	public FieldTag(ActionTag tag, boolean required, int code) {
		this(tag, null, required, code);
	}

	public FieldTag(String name, boolean required, int code) {
		this(null, name, required, code);
	}

	public FieldTag(ActionTag tag, String name, boolean required, int code) {
		this.tag = tag;
		this.name = name;
		this.required = required;
		this.code = code;
	}
}
