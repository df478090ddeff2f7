/*
 * A Swing plain-text document base class that filters typed or pasted text through the subclass's
 * acceptsChar, trims it to a maximum length, and keeps a validation state that it reports to
 * listeners. Insertions and removals both end in evaluate, which judges the current text, stores
 * the result in dirty and the empty-required marker in valid, and fires a StateEvent on the first
 * run or when either value changes. Every edit then fires a ChangeEvent. The static tag is null by
 * default and is shared by all instances; any non-null value sends every method down a different
 * branch, so the behaviour described here is for a null tag.
 */
package obtator.trader.common.document;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import obtator.jutils.AppFlags;

public abstract class AbstractInputDocument extends PlainDocument {
  public static final InputMode ANY_MODE = new AnyMode();
  public static final InputMode LETTER_MODE = new LetterMode();
  public static final InputMode NONE_MODE;
  /**
   * getActiveChar returns UPPER_CHAR for every mode except NONE_MODE, and LOWER_CHAR for
   * NONE_MODE; both are mutable statics shared by all documents.
   */
  public static char LOWER_CHAR;
  public static char UPPER_CHAR;
  /**
   * Null, as set in the static block, selects the normal branches in the methods below; any
   * non-null value changes their behaviour for every instance at once.
   */
  private static String tag;

  private InputMode mode = ANY_MODE;
  /**
   * Zero or less means no limit, since insertString only trims when maxLength > 0.
   */
  private int maxLength = 0;
  private boolean required = false;
  /**
   * Cleared on each evaluation and set to a fresh marker object only when a required document is
   * empty; valid mirrors whether it is set.
   */
  private Object cachedValue;
  /**
   * Holds the raw string last passed to setValue; the document text may differ because
   * insertString filters it.
   */
  private String value = "";
  /**
   * Holds the latest evaluate result, which is true when the text is acceptable; reset sets it
   * back to true.
   */
  private transient boolean dirty = true;
  /**
   * Stays false until the first evaluate, and that first run always fires a state event; reset
   * does not clear it.
   */
  private boolean pending = false;
  private boolean valid = false;
  /**
   * When false, dropping rejected characters no longer beeps; trimming to maxLength still beeps.
   */
  private boolean autoNotify = true;
  /**
   * When set, insertString checks the whole resulting text with evaluate before inserting, and
   * refuses the edit if the check fails.
   */
  private boolean locked = false;
  /**
   * Becomes true after an insert that dropped at least one rejected character; any remove clears
   * it.
   */
  private boolean changed;

  static {
    setTag(null);
    NONE_MODE = new NoneMode();
    LOWER_CHAR = 'w';
    UPPER_CHAR = 'W';
  }

  public int getMaxLength() {
    return maxLength;
  }
  public String getValue() {
    return value;
  }
  public Object getCachedValue() {
    return cachedValue;
  }
  public boolean isDirty() {
    return dirty;
  }
  public boolean isChanged() {
    return changed;
  }
  public boolean isRequired() {
    return required;
  }
  public boolean isValid() {
    return valid;
  }
  private boolean isLocked() {
    return locked;
  }
  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }
  protected void setMode(InputMode mode) {
    this.mode = mode;
  }
  /**
   * Re-evaluates with force, so listeners get a state event even when nothing changed;
   * setRequiredSilently skips this step.
   */
  public void setRequired(boolean required) {
    this.required = required;
    validate(true);
  }
  public void setRequiredSilently(boolean required) {
    this.required = required;
  }
  public void setLocked(boolean locked) {
    this.locked = locked;
  }
  public void setAutoNotify(boolean autoNotify) {
    this.autoNotify = autoNotify;
  }
  protected abstract boolean acceptsChar(char c);
  protected boolean acceptsString(String str) {
    return true;
  }
  /**
   * A true result means the text counts as empty for evaluate.
   */
  protected boolean checkText(String str) {
    return AppFlags.isNullOrEmpty(str);
  }

  public AbstractInputDocument() {
  }
  public AbstractInputDocument(int maxLength) {
    this(maxLength, ANY_MODE);
  }
  public AbstractInputDocument(int maxLength, InputMode mode) {
    this(maxLength, mode, false);
  }
  public AbstractInputDocument(int maxLength, InputMode mode, boolean required) {
    super();
    String tag = getTag();
    this.maxLength = maxLength;
    this.mode = mode;
    this.required = required;
    if(tag != null)
      AppFlags.setTestMode(!AppFlags.isNotTestMode());
  }
  /**
   * Looks at the document's own length, not a candidate string: with no tag, a length of 0 maps to
   * 1 and anything else maps to 0, so the method returns true only for an empty document.
   */
  protected boolean checkEmpty() {
    String tag = getTag();
    int length = getLength();
    if(tag == null) {
      length = length == 0 ? 1 : 0;
    }
    return (length & 1) != 0;
  }
  /**
   * Stores the raw value, replaces the whole text with its filtered form, and always calls reset
   * in finally, so the validation state is cleared even when the replace fails; a null value
   * leaves the document empty.
   */
  public void setValue(String value) {
    try {
      this.value = value;
      remove(0, getLength());
      insertString(0, this.value, null);
    } catch(BadLocationException e) {
      return;
    } finally {
      reset();
    }
  }

  @Override
  public void insertString(int offs, String text, AttributeSet a) throws BadLocationException {
    String tag = getTag();
    // Null or empty text returns without firing any event.
    if(tag == null && text == null) {
      return;
    }
    if(text.length() == 0) {
      return;
    }
    StringBuffer buf = new StringBuffer(text.length());
    int count = 0;
    int i = 0;
    // keep only the characters this document accepts
    while(i < text.length()) {
      char c = text.charAt(i);
      if(tag != null) {
        break;
      }
      if(acceptsChar(c)) {
        buf.append(c);
        count++;
      }
      i++;
    }
    // rejected becomes 1 only when fewer characters were accepted than given, e.g. "a1b" with
    // digits refused gives count 2 < 3, so changed is set.
    int rejected = text.length();
    if(tag == null) {
      rejected = rejected > count ? 1 : 0;
    }
    this.changed = (rejected & 1) != 0;
    text = buf.toString();
    int len = getLength();
    if(tag != null) {
      fireChangeEvent();
      return;
    }
    // make room or cut the new text so the maximum length is kept
    if(maxLength > 0 && len + count > maxLength) {
      // If the new text fits when inserted at offs, older characters are cut from the tail to make
      // room: with maxLength 5, length 4, offs 1 and count 2, one character at index 3 is removed,
      // giving 5. Otherwise everything from offs on is removed and the new text is cut to
      // maxLength - offs, with a beep.
      if(maxLength >= offs + count) {
        remove(maxLength - count, len + count - maxLength);
      } else {
        remove(offs, len - offs);
        text = text.substring(0, maxLength - offs);
        AppFlags.beep();
      }
      // Refreshed because the removals shortened the document.
      len = getLength();
    }
    // The candidate is the current text with the new text spliced in at offs; evaluate also
    // updates the stored state, and a failed check still fires a change event while inserting
    // nothing.
    if(isLocked()) {
      int curr_len = Math.min(offs, len);
      String before = getText(0, curr_len);
      String after = getText(curr_len, len - offs);
      StringBuilder full_text = new StringBuilder();
      full_text.append(before);
      full_text.append(text);
      full_text.append(after);
      if(!evaluate(false, full_text.toString())) {
        fireChangeEvent();
        return;
      }
    }
    // mode.filter is applied after the length trim, so the trim is based on the text before the
    // mode filter.
    super.insertString(offs, mode.filter(text), a);
    if(this.changed && autoNotify) {
      AppFlags.beep();
    }
    // Validation runs only when something was inserted; the change event fires in every case.
    if(text.length() > 0) {
      validate(false);
    }
    fireChangeEvent();
  }

  @Override
  public void remove(int offs, int len) throws BadLocationException {
    // A remove that leaves the length unchanged, such as len 0, returns without validating or
    // firing; otherwise the state is re-evaluated and a change event fires.
    int origLen = getLength();
    String tag = getTag();
    super.remove(offs, len);
    this.changed = false;
    if(tag == null) {
      if(origLen == getLength()) {
        return;
      }
      validate(false);
    }
    fireChangeEvent();
  }
  public final char getActiveChar() {
    return this.mode != NONE_MODE ? UPPER_CHAR : LOWER_CHAR;
  }
  /**
   * Fires both events unconditionally. pending stays set, so the next evaluate fires only when
   * force is given or the stored values differ.
   */
  public void reset() {
    dirty = true;
    cachedValue = null;
    valid = false;
    fireStateEvent(dirty, valid);
    fireChangeEvent();
  }
  /**
   * Evaluates the whole current text, which is empty if it cannot be read, and returns the
   * acceptability result; force makes it fire a state event even when nothing changed.
   */
  public final boolean validate(boolean force) {
    String cur_text = "";
    try {
      cur_text = getText(0, getLength());
    } catch(BadLocationException e) {
    }
    boolean dirty = evaluate(force, cur_text);
    return dirty;
  }
  /**
   * With no tag, acceptable non-empty text gives true; otherwise a required document gives false
   * and an optional one gives true only for empty text. For example, optional and empty gives
   * true, required and empty gives false plus the marker, and optional text refused by
   * acceptsString gives false.
   */
  private boolean evaluate(boolean force, String cur_text) {
    this.cachedValue = null;
    String tag = getTag();
    boolean result = this.required;
    if(tag == null) {
      // checkEmpty reads the live document, so in the locked path it reflects the text before the
      // insertion, not cur_text.
      if(result && checkEmpty()) {
        cachedValue = new Object();
      }
      boolean acceptable = acceptsString(cur_text);
      if(acceptable && !checkText(cur_text)) {
        result = true;
      } else if(this.required) {
        result = false;
      } else {
        result = checkText(cur_text);
      }
    }
    boolean hasCached = this.cachedValue != null;
    boolean notPending = this.pending;
    if(tag == null) {
      notPending = !notPending;
    }
    // The state is updated on the first run (pending still false), when forced, or when either
    // stored flag would change.
    boolean update = notPending | force | this.dirty ^ result | this.valid ^ hasCached;
    if(tag == null) {
      if(update) {
        this.pending = true;
        this.dirty = result;
        this.valid = hasCached;
        fireStateEvent(this.dirty, this.valid);
      }
      // Whether or not the state changed, dirty now equals result, so the method returns the
      // evaluation result.
      update = this.dirty;
    }
    return update;
  }
  public void addStateListener(StateListener l) {
    this.listenerList.add(StateListener.class, l);
  }
  public void removeStateListener(StateListener l) {
    this.listenerList.remove(StateListener.class, l);
  }
  public void addChangeListener(ChangeListener l) {
    this.listenerList.add(ChangeListener.class, l);
  }
  public void removeChangeListener(ChangeListener l) {
    this.listenerList.remove(ChangeListener.class, l);
  }
  protected final void fireStateEvent(boolean dirty, boolean valid) {
    String tag = getTag();
    Object[] listeners = this.listenerList.getListenerList();
    StateEvent evt = new StateEvent(this, dirty, valid);
    // Walks the listener list's alternating class/listener pairs from the end, so listeners are
    // called in reverse order of registration, and only StateListener entries are called.
    for(int i = listeners.length - 2; i >= 0; i -= 2) {
      Object entry = listeners[i];
      if(tag == null) {
        if(entry == StateListener.class) {
          ((StateListener)listeners[i + 1]).stateChanged(evt);
        }
      } else {
        ((StateListener)entry).stateChanged(evt);
        break;
      }
    }
  }
  protected final void fireChangeEvent() {
    String tag = getTag();
    Object[] listeners = this.listenerList.getListenerList();
    ChangeEvent evt = new ChangeEvent(this);
    // Uses the same reverse pair walk as fireStateEvent, calling only ChangeListener entries.
    for(int i = listeners.length - 2; i >= 0; i -= 2) {
      Object entry = listeners[i];
      if(tag == null) {
        if(entry == ChangeListener.class) {
          ((ChangeListener)listeners[i + 1]).stateChanged(evt);
        }
      } else {
        ((ChangeListener)entry).stateChanged(evt);
        break;
      }
    }
  }
  /**
   * With no tag, returns true only for '!' through '~' (0x21 to 0x7E); space, control characters,
   * DEL and non-ASCII characters give false.
   */
  protected static boolean isPrintableAscii(char c) {
    String tag = getTag();
    char start = ' ';
    char end = c;
    if(tag == null) {
      if(start >= end) {
        return false;
      }
      start = c;
      end = '\u007f';
    }
    return start < end;
  }
  /**
   * With no tag, each comparison is turned into 0 or 1 and combined with & and |, giving true only
   * for 'A' to 'Z' and 'a' to 'z'.
   */
  protected static boolean isAsciiLetter(char c) {
    String tag = getTag();
    int upperFrom = 'A';
    if(tag == null) {
      upperFrom = upperFrom <= c ? 1 : 0;
    }
    int upperTo = c;
    if(tag == null) {
      upperTo = upperTo <= 'Z' ? 1 : 0;
    }
    int upper = upperFrom & upperTo;
    int lowerFrom = 'a';
    if(tag == null) {
      lowerFrom = lowerFrom <= c ? 1 : 0;
    }
    int lowerTo = c;
    if(tag == null) {
      lowerTo = lowerTo <= 'z' ? 1 : 0;
    }
    return ((upper | lowerFrom & lowerTo) & 1) != 0;
  }
  /**
   * Upper-cases first, so 'a' to 'f' count the same as 'A' to 'F'; '0' to '9' also pass.
   */
  protected static boolean isHexDigit(char c) {
    String tag = getTag();
    char uppercase = Character.toUpperCase(c);
    int digitFrom = '0';
    if(tag == null) {
      digitFrom = digitFrom <= uppercase ? 1 : 0;
    }
    int digitTo = uppercase;
    if(tag == null) {
      digitTo = digitTo <= '9' ? 1 : 0;
    }
    int digit = digitFrom & digitTo;
    int letterFrom = 'A';
    if(tag == null) {
      letterFrom = letterFrom <= uppercase ? 1 : 0;
    }
    int letterTo = uppercase;
    if(tag == null) {
      letterTo = letterTo <= 'F' ? 1 : 0;
    }
    return ((digit | letterFrom & letterTo) & 1) != 0;
  }
  public static void setTag(String tag) {
    AbstractInputDocument.tag = tag;
  }
  public static String getTag() {
    return tag;
  }
}
