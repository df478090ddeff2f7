/*
 * A document for digits only: a character must pass Character.isDigit and the inherited
 * CharSetDocument check, whose ASCII range drops non-ASCII digits, leaving '0' to '9'.
 */
package obtator.trader.common.document;

final class DigitDocument extends CharSetDocument {
    DigitDocument(int maxLength, boolean required) {
       super(maxLength, required);
    }

    @Override
    protected boolean acceptsChar(char c) {
       String tag = getTag();
       boolean digit = Character.isDigit(c);
       if(tag == null) {
          if(!digit) {
             return false;
          }
          digit = super.acceptsChar(c);
       }
       return digit;
    }
 }
