/*
 * InputMode whose filter returns its input, so nothing typed is dropped.
 */
package obtator.trader.common.document;

/** No mode set: inserts the text as typed. */
final class NoneMode implements InputMode {
  @Override
  public String filter(String text) {
    return text;
  }
}
