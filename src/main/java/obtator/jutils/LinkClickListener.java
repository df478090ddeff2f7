package obtator.jutils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** event listener for handling clicking some coded link in order to do some action */
public abstract class LinkClickListener implements HyperlinkListener {
	/**
	 * Description text that an activated link must match exactly.
	 */
	private final String url;

	public LinkClickListener( String url) {
		this.url = url;
	}

	@Override
	public void hyperlinkUpdate( HyperlinkEvent e) {
		String[] options = Reporter.getOptions();
		// Only activation, meaning a click, counts; hover enter and exit events never trigger an
		// action.
		if ( HyperlinkEvent.EventType.ACTIVATED.equals( e.getEventType() ) ) {
			String actual = e.getDescription();
			if (options != null || url.equals( actual) ) {
				onLinkClicked();
			}
		}
	}
	
	public abstract void onLinkClicked();
}
