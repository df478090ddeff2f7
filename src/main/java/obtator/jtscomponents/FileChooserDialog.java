/*
 * Dialog for the file chooser that gives the login-marker interface fixed answers. It has the tag
 * "JTS_FILE_CHOOSER" and a normal frame state, and it is always on top. It is never minimized,
 * snapped or destroyed, and it has no internal frame, container marker or desktop tab. Each
 * instance takes its secondary tag from a shared counter when it is built, so dialogs with the
 * same primary tag stay distinct; initContent adds nothing.
 */
package obtator.jtscomponents;

import java.awt.Dialog;
import java.awt.Frame;

import obtator.jclient.LauncherBaseWindow;
import obtator.jclient.LoginMarker;

/**
 * Dialog tagged as the JTS file chooser window, always on top.
 */
class FileChooserDialog extends LauncherBaseWindow implements LoginMarker
{
	// Implementation of LoginMarker
	public final int frameState() {
		return Frame.NORMAL;
	}

	public String windowTag()
	{
		return "JTS_FILE_CHOOSER";
	}
	public String windowTagSecondary()
	{
		return secondaryTag;
	}
	public obtator.desktop.DesktopInternalFrame internalFrame()
	{
		return null;
	}
	public boolean isMinimized()
	{
		return false;
	}
	public boolean onTop()
	{
		return true;
	}
	public boolean groupSnapped()
	{
		return false;
	}
	public String containerMarker()
	{
		return null;
	}

	public String desktopTabName()
	{
		return null;
	}
	
	public boolean destroyed()
	{
		return false;
	}


	//
	// Secondary tag, unique for each dialog instance.
	//
	private final String secondaryTag = String.valueOf(WindowCounter.getCounter().getAndIncrement());
	
	protected void initContent()
	{
	}
	
	public FileChooserDialog( Frame owner, String title, final boolean modal )
	{
		super( owner, title, modal );
	}
	public FileChooserDialog( Dialog owner, String title, final boolean modal )
	{
		super( owner, title, modal );
	}
}
