package obtator.trader.common.url;

/**
 * Access marker a HostMatcher may be built with; the regions pass none.
 */
final class AccessTag {
}
