/*
 * Removes characters above 0x7F, so "naïve" becomes "nave"; control characters are kept.
 */
package obtator.trader.common.document;

/** Drops characters outside 7-bit ASCII. */
final class AsciiFilter implements Filter {
  @Override
  public String apply(String text) {
    return text.replaceAll("[^\\x00-\\x7F]", "");
  }
}
