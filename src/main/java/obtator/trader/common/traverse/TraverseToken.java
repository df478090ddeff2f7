package obtator.trader.common.traverse;

/**
 * Token class for private constructors in TraverseKinds so the only way to access TraverseKind instances i to get them from static context of TraverseFactory class.
 */
class TraverseToken {
	// package scope
}
