/*
 * Removes every character outside the Unicode letter category; "a1-é" gives "aé".
 */
package obtator.trader.common.document;

/** Keeps only letters. */
final class AlphaFilter implements Filter {
  @Override
  public String apply(String text) {
    return text.replaceAll("[^\\p{L}]", "");
  }
}
