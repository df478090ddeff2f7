/*
 * One-method interface; TraverseBase calls setFontSize on borders that implement it.
 */
package obtator.trader.common.traverse;

/**
 * Something that draws text and can take a new font size.
 */
public interface FontSizable {
	void setFontSize(int size);
}
