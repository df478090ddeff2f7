/*
 * Declares a package-private class with no members or behaviour.
 */
package obtator.jtscomponents.plaf;

class EmptyPlaf {
}
