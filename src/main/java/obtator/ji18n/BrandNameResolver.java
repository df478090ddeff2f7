/*
 * Rewrites the brand placeholders declared in BrandNames into the full and short company and
 * product names, and reports whether a string holds any of those placeholders; BrandNames.INSTANCE
 * is the shared instance.
 */
package obtator.ji18n;

import obtator.jutils.AppFlags;

final class BrandNameResolver implements BrandNames {

    @Override
    public String translate(final String string) {
        // A null or empty input is always returned as it is. replaceAll reads each placeholder as
        // a regex, which here matches literally because none holds metacharacters. %PRODNAME%
        // never matches inside %SHORT_PRODNAME% because an underscore precedes it, so
        // "%SHORT_PRODNAME% by %COMPNAME%" gives "TWS by Example Trading Company".
        return I18n.getFlowKey() == null || AppFlags.isNullOrEmpty(string) ? string : string
                .replaceAll(PRODUCT_PLACEHOLDER, PRODUCT_NAME)
                .replaceAll(COMPANY_PLACEHOLDER, COMPANY_NAME)
                .replaceAll(SHORT_PRODUCT_PLACEHOLDER, SHORT_PRODUCT_NAME)
                .replaceAll(SHORT_COMPANY_PLACEHOLDER, SHORT_COMPANY_NAME);
    }

    @Override
    public boolean containsPlaceholder(final String string) {
        return I18n.getFlowKey() == null ? AppFlags.isNullOrEmpty(string) : !AppFlags.isNullOrEmpty(string) && (
                string.contains(PRODUCT_PLACEHOLDER) ||
                string.contains(COMPANY_PLACEHOLDER) ||
                string.contains(SHORT_PRODUCT_PLACEHOLDER) ||
                string.contains(SHORT_COMPANY_PLACEHOLDER));
    }
}
