/*
 * Its single method filter returns what to insert, and an implementation may drop characters or
 * keep them all.
 */
package obtator.trader.common.document;

/**
 * Rewrites the accepted text of an input document before it is inserted.
 */
public interface InputMode {
  String filter(String text);
}
