/*
 * Link-click handler that passes its text to LinkClickListener and, on each click, asks its
 * LauncherUrl to connect using the JTextPane given at construction.
 */
package obtator.jclient.login;

import javax.swing.JTextPane;

import obtator.jutils.LinkClickListener;
import obtator.trader.common.url.LauncherUrl;

final class UrlPaneLinkAction extends LinkClickListener {
   
   final LauncherUrl urlHandler;
   final JTextPane pane;

   UrlPaneLinkAction(String text,
         LauncherUrl handler, JTextPane pane) {
      super(text);
      this.urlHandler = handler;
      this.pane = pane;
   }

   @Override
   public void onLinkClicked() {
      urlHandler.connect(pane);
   }
   
}
