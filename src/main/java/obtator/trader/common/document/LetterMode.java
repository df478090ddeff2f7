/*
 * Builds a copy that holds only the chars Character.isLetter accepts; "ab12c" gives "abc".
 */
package obtator.trader.common.document;

/** Keeps only the letters of the text. */
final class LetterMode implements InputMode {
  @Override
  public String filter(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    // Chars are tested one at a time, so a letter outside the BMP, which is stored as two
    // surrogates, is dropped.
    for (char c : text.toCharArray()) {
      if (Character.isLetter(c)) {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
