/*
 * Package-private class with no fields or methods, holding no state.
 */
package obtator.jtscomponents;

class EmptyHolder {
}
