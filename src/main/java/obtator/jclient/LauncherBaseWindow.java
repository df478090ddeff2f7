/*
 * Routes a dialog's show, hide and raise requests through WindowGroupManager instead of acting at
 * once. The group reaches the real JDialog behaviour through setVisibleJts and toFrontJts, which
 * lead to internalSetVisible and internalToFront. Subclasses hook in through initContent and
 * onHide.
 */
package obtator.jclient;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import obtator.jutils.WindowGroupManager;
import obtator.trader.common.BaseUICommon;
import obtator.trader.common.UiHelper;

/**
 * Base of the launcher's dialogs: shown and raised as members of the window group, like
 * GroupWindowFrame. Subclasses give the group answers (tags, state).
 */
public abstract class LauncherBaseWindow extends JDialog implements IToFrontAsGroupWindow {

	public LauncherBaseWindow(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		// initContent runs before a subclass's field initializers and constructor body, so an
		// override sees those fields still unset.
		initContent();
	}

	public LauncherBaseWindow(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		initContent();
	}

	/**
	 * The owner is replaced by the parent the window type asks for.
	 */
	public LauncherBaseWindow(Frame owner, String title, boolean modal, BaseUICommon.WindowType type) {
		// true maps to Dialog.DEFAULT_MODALITY_TYPE (application modal) and false to MODELESS.
		super(UiHelper.findDialogParent(owner, type), title, modal ? Dialog.DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		initContent();
	}

	/**
	 * Adds the dialog's own content; runs at the end of construction.
	 */
	protected void initContent() {
	}

	/**
	 * Runs each time the dialog is hidden.
	 */
	protected void onHide() {
	}

	@Override
	public void setVisible(boolean visible) {
		// The group manager decides when this dialog actually appears or hides.
		WindowGroupManager.getInstance().setVisible(this, visible);
	}

	@Override
	public void toFront() {
		WindowGroupManager.getInstance().toFront(this);
	}

	@Override
	public final void setVisibleJts(boolean visible) {
		internalSetVisible(visible);
	}

	@Override
	public final void toFrontJts() {
		WindowGroupManager.invokeToFront(this, this::internalToFront);
	}

	@Override
	public void internalSetVisible(boolean visible) {
		// onHide runs while the dialog is still showing, before super.setVisible hides it.
		if (!visible) {
			onHide();
		}
		super.setVisible(visible);
	}

	@Override
	public void internalToFront() {
		super.toFront();
	}
}
