/*
 * Splits a protocol message on a literal delimiter and gives field access by position, with field
 * zero as the version.
 */
package obtator.jutils;

/** The fields of a protocol message; the first field is the protocol version. */
public class MessageFields
{
	private final String[] fields;

	public MessageFields(String text, String delimiter)
	{
		// Pattern.quote treats the delimiter literally, and limit -1 keeps trailing empty fields:
		// "7|a|" with "|" gives "7", "a" and "".
		fields = AppFlags.isNullOrEmpty(text) ? new String[0] : text.split(java.util.regex.Pattern.quote(delimiter), -1);
	}

	/** @return true when the first field is a number */
	public boolean hasVersion()
	{
		return fields.length > 0 && fields[0].matches("\\d+");
	}

	public String getVersion()
	{
		// With no fields this throws ArrayIndexOutOfBoundsException; check hasVersion first.
		return fields[0];
	}

	/** @return the field at index, or null when there are fewer fields */
	public String get(int index)
	{
		// Example: for three fields, get(3) is null rather than an exception.
		return index < fields.length ? fields[index] : null;
	}
}
