/*
 * Declares no members, so implementing it adds only a type tag.
 */
package obtator.trader.common.traverse;

public interface Traversable {
}
