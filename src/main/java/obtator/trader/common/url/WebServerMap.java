/*
 * Map of web server entries whose put passes both key and value through RegionManager.normalizeKey
 * before storing them.
 */
package obtator.trader.common.url;

import java.util.HashMap;

class WebServerMap extends HashMap<String, String> {
   final RegionManager owner;

   WebServerMap(RegionManager var1) {
      super();
      this.owner = var1;
   }

   @Override
   public String put(String var1, String var2) {
      return super.put(RegionManager.normalizeKey(var1), RegionManager.normalizeKey(var2));
   }
}
