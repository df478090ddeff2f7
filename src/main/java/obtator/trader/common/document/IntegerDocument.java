/*
 * Filtered document for integer entry: insertString keeps only digits and, with allowSign, minus
 * signs, while acceptsText passes everything, so validity depends only on emptiness and the valid
 * flag.
 */
package obtator.trader.common.document;

/**
 * This implementation does not validate the minimum or maximum value.
 */
public class IntegerDocument extends FilteredDocument
{
  private boolean allowSign;
  
  public IntegerDocument(int limit, boolean valid)
  {
    this(limit, valid, true);
  }

  public IntegerDocument(boolean allowSign)
  {
    // The ten digits of Integer.MAX_VALUE plus one slot for a sign give a limit of 11.
    this(String.valueOf(Integer.MAX_VALUE).length() + 1, false, allowSign);
  }

  public IntegerDocument(int limit, boolean valid, boolean allowSign)
  {
    super(limit, NO_FILTER, valid);
    this.allowSign = allowSign;
  }
  
  /** {@inheritDoc} */
  @Override
  protected boolean acceptsChar(char c)
  {
    String blockCookie = AbstractInputDocument.getTag();
    // Character.isDigit also accepts non-ASCII digits; a minus sign is accepted at any position
    // and any number of times.
    boolean accepted = Character.isDigit(c);
    if (blockCookie == null)
    {
      if (!accepted)
      {
        accepted = allowSign;
        if (blockCookie == null)
        {
          if (accepted)
            accepted = c == '-';
        }
      }
    }
    return accepted;
  }

  /** {@inheritDoc} */
  @Override
  protected boolean acceptsText(String text)
  {
    return true;
  }
}
