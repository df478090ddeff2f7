package obtator.ji18n;

/**
 * Supplies company, product, and other brand names.
 */
public interface BrandNames {
    String translate(String string);

    boolean containsPlaceholder(String string);

    /**
     * These values replace the placeholders below when translate() runs.
     */
    String COMPANY_NAME = "Example Trading Company";
    String SHORT_COMPANY_NAME = "ETC";
    String PRODUCT_NAME = "Trader Workstation";
    String MOBILE_PRODUCT_NAME = "mobileTWS";
    String SHORT_PRODUCT_NAME = "TWS";
    String INFO_SYSTEM_NAME = "ETC Information System";
    String SHORT_INFO_SYSTEM_NAME = "ETCIS";
    String INFO_SYSTEM_DESCRIPTION = "Information System";
    String SUPPORT_PHONE = "(555) 010-0100";

    // strings with these placeholders are rewritten by translate()
    // placeholders are case sensitive
    String COMPANY_PLACEHOLDER = "%COMPNAME%";
    String SHORT_COMPANY_PLACEHOLDER = "%SHORT_COMPNAME%";
    String PRODUCT_PLACEHOLDER = "%PRODNAME%";
    String SHORT_PRODUCT_PLACEHOLDER = "%SHORT_PRODNAME%";

    /**
     * Shared resolver used by callers that have no instance of their own.
     */
    BrandNames INSTANCE = new BrandNameResolver();
}
