/*
 * Runnable that connects on behalf of a LauncherUrl with the stored text and component, then calls
 * LauncherUrl.disconnect right away, on whichever thread runs it.
 */
package obtator.trader.common.url;

import java.awt.Component;

class ConnectTask implements Runnable {
    final String text;
    final Component component;
    final LauncherUrl owner;

    ConnectTask(LauncherUrl urlInit, String text, Component component) {
        this.owner = urlInit;
        this.text = text;
        this.component = component;
    }

    @Override
    public void run() {
        LauncherUrl.connectFor(owner, text, false, component);
        LauncherUrl.disconnect();
    }
}
