/*
 * Builds a static table that maps three CheckHbSitesToken constants, by ordinal, to 1, 2 and 3
 * when the class loads.
 */
package obtator.jutils;

import obtator.jutils.UrlCreator.CheckHbSitesToken;

class CheckHbSitesTokenMap
{
    final static int ordinalMap[] = new int[UrlCreator.CheckHbSitesToken.values().length];
    static
    {
        // Each assignment has its own try, so a constant that is missing at run time leaves its
        // slot at 0 and does not stop the others.
        try
        {
            ordinalMap[CheckHbSitesToken.CHECK_HB_SITES.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            ordinalMap[CheckHbSitesToken.CLOUD_FALLBACK_TO_REGION.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }
        try
        {
            ordinalMap[CheckHbSitesToken.DO_NOT_CHECK_HB_SITES.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
