/*
 * InputMode that returns the text unchanged, so every typed character is inserted.
 */
package obtator.trader.common.document;

/** Inserts the text as typed. */
final class AnyMode implements InputMode {
  @Override
  public String filter(String text) {
    return text;
  }
}
