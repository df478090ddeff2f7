/*
 * Link-click handler that passes its text to LinkClickListener and, on each click, opens the fixed
 * JAVA_WEBSTART_BUG external link.
 */
package obtator.jclient.login;

import obtator.jutils.LinkClickListener;
import obtator.trader.common.ExternalLink;

/**
 * Opens a predefined link.
 */
final class ResetLinkAction extends LinkClickListener {
   
   ResetLinkAction(String text) {
      super(text);
   }

   @Override
   public void onLinkClicked() {
      ExternalLink.JAVA_WEBSTART_BUG.open();     
   }
   
}
