/*
 * Convenience entry point for modal-style messages: both overloads end in one Runnable that builds
 * a LauncherMessageDialog, sets an optional title and shows it.
 */
package obtator.jutils;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows a message in a {@link LauncherMessageDialog} and waits until it is closed. */
public final class Dialogs
{
	private Dialogs()
	{
	}

	public static void showMessage(Component parent, String message)
	{
		// Defaults: information message, the dialog's own title, and centered set to true.
		showMessage(parent, message, JOptionPane.INFORMATION_MESSAGE, null, true);
	}

	/**
	 * @param type a JOptionPane message type
	 * @param title the title, or null for the default one
	 */
	public static void showMessage(final Component parent, final String message, final int type, final String title,
			final boolean centered)
	{
		// Creation, titling and showing run inside this one Runnable, handed to
		// AppFlags.invokeAndWaitIfNecessary.
		AppFlags.invokeAndWaitIfNecessary(new Runnable()
		{
			@Override
			public void run()
			{
				LauncherMessageDialog dialog = LauncherMessageDialog.showMessage(parent, message, type,
						JOptionPane.DEFAULT_OPTION, null, false, centered);
				// The title is set before setVisible so the window appears with it already in
				// place.
				if (title != null)
					dialog.setTitle(title);
				dialog.setVisible(true);
			}
		});
	}
}
