/*
 * A document that accepts ASCII characters from space up to 0x7F except those in a given set, with
 * factory methods that choose between it and a single-character variant. Characters passed as
 * allowedChars are refused by acceptsChar, not admitted.
 */
package obtator.trader.common.document;

import java.util.HashSet;
import java.util.Set;

public class CharSetDocument extends AbstractInputDocument {
  /**
   * Passing this size to create yields a FixedStartDocument with maxLength 1 instead.
   */
  public static final int UNLIMITED = -1;
  private static final char[] EMPTY_CHARS;
  private static final char SPACE_CHAR = ' ';
  private static final char FIRST_NON_ASCII = '\u0080';

  private final Set<Character> allowed;

  static {
    EMPTY_CHARS = new char[0];
  }

  public CharSetDocument() {
    this(0, false);
  }

  /**
   * True when no thread holds the document's write lock, as reported by
   * AbstractDocument.getCurrentWriter.
   */
  public boolean hasNoWriter() {
    return getCurrentWriter() == null;
  }

  public CharSetDocument(int maxLength, boolean required) {
    this(maxLength, ANY_MODE, required, EMPTY_CHARS);
  }

  public CharSetDocument(int maxLength, boolean required, char[] allowedChars) {
    this(maxLength, ANY_MODE, required, allowedChars);
  }

  /**
   * allowedChars must not be null; each char is copied into the set, and duplicates collapse.
   */
  private CharSetDocument(int maxLength, InputMode mode, boolean required, char[] allowedChars) {
    super(maxLength, mode, required);
    String tag = getTag();
    this.allowed = new HashSet<>(allowedChars.length);
    int i = 0;
    while (i < allowedChars.length) {
      this.allowed.add(new Character(allowedChars[i]));
      i++;
      if (tag != null) {
        break;
      }
    }
  }

  /**
   * A maxLength of 0 means no length limit, and an empty set refuses nothing extra.
   */
  public static CharSetDocument createDefault() {
    return create(0, EMPTY_CHARS);
  }

  public static CharSetDocument create(int maxLength, char[] allowedChars) {
    if (maxLength == -1) {
      return new FixedStartDocument(1, LETTER_MODE, false, allowedChars);
    }
    return new CharSetDocument(maxLength, LETTER_MODE, false, allowedChars);
  }

  @Override
  protected boolean acceptsChar(char c) {
    String tag = getTag();
    int value = this.allowed.contains(new Character(c)) ? 1 : 0;
    if (tag == null) {
      if (value != 0) {
        return false;
      }
      value = c;
    }
    int limit = ' ';
    if (tag == null) {
      if (value < limit) {
        return false;
      }
      value = c;
      limit = '\u0080';
    }
    return value < limit;
  }

  // lets FixedStartDocument reach the private constructor
  CharSetDocument(int maxLength, InputMode mode, boolean required, char[] allowedChars, FixedStartDocument marker) {
    this(maxLength, mode, required, allowedChars);
  }
}
