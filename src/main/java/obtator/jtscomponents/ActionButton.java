/*
 * Button built from a Swing Action that, when component naming is enabled, names itself after the
 * label of its tagged action's tag, and that detaches its action when destroyed.
 */
package obtator.jtscomponents;

import javax.swing.Action;
import javax.swing.JButton;

import obtator.jutils.AppFlags;
import obtator.jutils.Named;
import obtator.trader.common.Disposable;

public class ActionButton extends JButton implements Named, Disposable
{
	@Override
    public String getKey()
	{
		return key;
	}

	public ActionButton(final Action A)
	{
		super(A);
		final String sClassName = ScreenGuard.getGuardKey();
		boolean b = AppFlags.isComponentNamingEnabled();

		// The last test casts the action to TaggedAction, so the action must be one whenever the
		// first two tests do not skip naming.
		if (b == false
			|| sClassName == null && !(A instanceof obtator.trader.action.TaggedAction)
			|| ((obtator.trader.action.TaggedAction) A).getTag() == null
			)
			;
		else
			setName(((obtator.trader.action.TaggedAction)A).getTag().getLabel());
	}

	@Override
    public void destroy()
	{
		setAction( null );	// --- detach the action from the button
	}

	private String key;
}
