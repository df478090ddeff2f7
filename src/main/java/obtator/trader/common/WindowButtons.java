/*
 * Keeps an ordered list of buttons for a window. A MessageBase is inserted first, a ChallengeTask
 * right after a leading MessageBase, and any other button is appended with a listener that
 * repaints the window when the button's icon changes. addButton ignores every button while
 * UiHelper.getLockState() returns 0. When UiHelper.getLockMask() returns 0, the constructor adds a
 * ChallengeTask (if a UrlOpener is given) and a minimize button, and binds itself through
 * WindowUtils.bindWindow only for OnTopWindow windows. For a nonzero mask it binds without adding
 * any buttons.
 */
package obtator.trader.common;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;

import obtator.jtscomponents.OnTopWindow;
import obtator.jtscomponents.WindowUtils;

public class WindowButtons {
	private final Window window;
	private final UrlOpener listener;
	private final ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();
	
	public Window getWindow() {
		return window;
	}

	public UrlOpener getListener() {
		return listener;
	}
	
	public ArrayList<AbstractButton> getButtons() {
		return buttons;
	}

	public WindowButtons(Window window) {
		this(window, null);
	}
	
	public WindowButtons(Window window, UrlOpener browserOpener) {
		int lockMask = UiHelper.getLockMask();
		this.window = window;
		listener = browserOpener;
		if(lockMask == 0) {
			if (this.listener != null) {
				addCloseButton(this.listener);
			}
			addMinimizeButton();
			if (!(window instanceof OnTopWindow))
				return;
		}
		WindowUtils.bindWindow(this);
	}

	public boolean isClosable() {
		return true;
	}

	public void addButton(AbstractButton btn) {
		// Buttons are dropped silently while UiHelper.getLockState() returns 0.
		if(UiHelper.getLockState() == 0)
			return;
		if (btn instanceof MessageBase) {
			this.buttons.add(0, btn);
			return;
		}
		if (btn instanceof ChallengeTask) {
			// goes right after a leading MessageBase, otherwise first
			boolean afterFirst = !this.buttons.isEmpty() && (this.buttons.get(0) instanceof MessageBase);
			// With [MessageBase, minimize] the ChallengeTask goes to index 1; with [minimize]
			// alone it goes to index 0.
			this.buttons.add(afterFirst ? 1 : 0, btn);
			return;
		}

 		// Only appended buttons get the repaint listener.
 		btn.addPropertyChangeListener(new WindowIconListener(this));
 		
		this.buttons.add(btn);
	}

	public void addWindowCloseButton() {
		addButton(new MessageBase(window));
	}

	public void addCloseButton(UrlOpener opener) {
		addButton(new ChallengeTask(opener));
	}

	private void addMinimizeButton() {
		addButton(new MinimizeButton(this.window, null));
	}
}
