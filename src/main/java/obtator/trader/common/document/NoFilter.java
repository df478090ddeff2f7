/*
 * Filter whose apply returns its input as it is, so the text is inserted untouched.
 */
package obtator.trader.common.document;

/** Inserts the text unchanged. */
final class NoFilter implements Filter {
  @Override
  public String apply(String text) {
    return text;
  }
}
