/*
 * Link-click handler that opens its ExternalLink and then ends the whole JVM with status 0.
 */
package obtator.jclient.login;

import obtator.jutils.LinkClickListener;
import obtator.trader.common.ExternalLink;

/**
 * Opens given link and exits app.
 */
final class ExitLinkAction extends LinkClickListener {
   
   final ExternalLink handler;
   
   ExitLinkAction(String text,ExternalLink linkType) {
      super(text);
      this.handler = linkType;
   }

   @Override
   public void onLinkClicked() {
      handler.open();
      // Runs only after open returns; if open throws, the process keeps running.
      System.exit(0);      
   }
   
}
