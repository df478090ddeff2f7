/*
 * One-method interface: apply returns the text to insert in place of the accepted text.
 */
package obtator.trader.common.document;

/**
 * Rewrites accepted text of a filtered document before it is inserted.
 */
public interface Filter {
  String apply(String text);
}
