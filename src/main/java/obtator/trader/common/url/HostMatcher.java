/*
 * Splits a host name into its lowercased first character and the text after its first dot, and
 * compares hosts on those two parts. The static isGatewayHost check accepts only the two listed
 * domains with a first letter of g, z or h. An instance keeps the parts of one host, and
 * matchesHost tests other hosts against them, treating the short codes g and c as the same letter.
 */
package obtator.trader.common.url;

import obtator.jutils.AppFlags;

final class HostMatcher {
    private final String firstLetter;
    private final String domain;

    private static final boolean isGatewayHost(String s) {
        String var1 = domainOf(s);
        if(var1 != null && (var1.equals("tradinghost.example") || var1.equals("tradinghost-cn.example"))) {
            String var2 = firstLetterOf(s);
            return "g".equals(var2) || "z".equals(var2) || "h".equals(var2);
        } else {
            return false;
        }
    }

    private static final String domainOf(String var0) {
        // For "gw2.tradinghost.example" the first dot is at index 3, so the domain is
        // "tradinghost.example"; a null host or one with no dot gives null.
        int var1 = var0 != null?var0.indexOf("."):-1;
        return var1 < 0?null:var0.substring(var1+1);
    }

    private static final String firstLetterOf(String var0) {
        // Needs at least one character: an empty string or null throws here before any comparison.
        return String.valueOf(var0.charAt(0)).toLowerCase();
    }

    private static final boolean isShortCode(String var0) {
        if(var0.length() != 1) {
            return false;
        }
        return "g".equals(var0) || "c".equals(var0);
    }

    private HostMatcher(String var1) {
        this.firstLetter = firstLetterOf(var1);
        this.domain = domainOf(var1);
    }

    // Same domain and either the same first letter or both letters among the interchangeable short codes
    private boolean matchesDomainAndCode(String var1) {
        String var3 = firstLetterOf(var1);
        boolean var4 = AppFlags.equalsOrBothEmpty(domainOf(var1), this.domain);
        return var4 && (AppFlags.equalsOrBothEmpty(var3, this.firstLetter) || (isShortCode(var3) && isShortCode(this.firstLetter)));
    }

    static boolean isAllowed(String var0) {
        return isGatewayHost(var0);
    }

    HostMatcher(String var1, AccessTag var2) {
        this(var1);
    }

    static boolean matchesHost(HostMatcher var0, String var1) {
        return var0.matchesDomainAndCode(var1);
    }
}
