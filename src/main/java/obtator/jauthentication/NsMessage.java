/*
 * Holds one parsed message: the text, the type delimiter and its position, the message type, the
 * version string and the Tokenizer that NsErrorText.dispatch has already moved past the version
 * and type. Because the Tokenizer is shared, each getFields().nextToken() call consumes a field,
 * so listeners see fields in order and each field only once.
 */
package obtator.jauthentication;

import jfix.Tokenizer;

/**
 * Server protocol message with some cached parsing results
 * 
 */
public class NsMessage
{
	public NsErrorText getParser() {
		return parser;
	}

	public String getText() {
		return text;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Returns the live tokenizer itself, so reads here advance the same cursor that every later
	 * caller sees.
	 */
	public Tokenizer getFields() {
		return fields;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getVersionStr() {
		return versionStr;
	}

	private final NsErrorText parser;
	private final String text;
	private final String delimiter;
	private final int position;
	private final Tokenizer fields;
	private final int msgType;
	private String versionStr;


	private NsMessage(NsErrorText parser, String text, String delimiter, int position, Tokenizer fields, int msgType, String versionStr)
	{
		this.parser = parser;
		this.text = text;
		this.delimiter = delimiter;
		this.position = position;
		this.fields = fields;
		this.msgType = msgType;
		this.versionStr = versionStr;
	}

	@Override
	public String toString()
	{
		return String.format("str=%s delim=%s pos=%s msgType=%s versionStr=%s", 
				  text, delimiter, position, msgType, versionStr);
	}

	/**
	 * The package-level constructor used by dispatch; the MessageMarker argument only tells it
	 * apart from the private one and is not stored.
	 */
	NsMessage(NsErrorText parser, String text, String delimiter, int position, Tokenizer fields, int msgType, String versionStr, MessageMarker marker)
	{
		this(parser, text, delimiter, position, fields, msgType, versionStr);
	}

}
