/*
 * Runnable, queued by HoverListener through AppFlags.invokeLater, that repaints the listener's
 * host panel.
 */
package obtator.jtscomponents;

class RepaintTask implements Runnable
{
	final HoverListener listener;

	RepaintTask(HoverListener listener) {
		super();
		this.listener = listener;
	}
	@Override
    public void run()
	{
		listener.host.repaint();
	}
}
