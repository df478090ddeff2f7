/*
 * Holds a window title in two forms, plus an optional owning frame: the bare title given to the
 * constructor, and a display text from decorate. The constructor that takes another WindowTitle
 * decorates that object's display text, so prefixes can stack around an already decorated title.
 * decorate adds the prefix only if the text does not already start with it, and the suffix
 * likewise. With a guard key set, no decoration happens.
 */
package obtator.jtscomponents;

import javax.swing.JFrame;

import obtator.jutils.AppFlags;

/**
 * Window title with an optional prefix and suffix added to its text.
 */
public class WindowTitle
{
	/**
	 * @return the title without prefix and suffix
	 */
	public String getTitle()
	{
		return title;
	}

	public JFrame getFrame()
	{			return frame;
	}

	public WindowTitle(final String title)
	{
		this( null, title );
	}

	public WindowTitle(final JFrame frame, final String title)
	{
		this(frame, "", title, "");
	}

	public WindowTitle(final String prefix, final String title, final String suffix)
	{
		this(null, prefix, title, suffix);
	}

	public WindowTitle(final JFrame frame, final String prefix, final String title, final String suffix)
	{
		this.frame = frame;
		this.title = title;
		text = decorate(prefix, title, suffix);
	}

	public WindowTitle(final String prefix, final WindowTitle title, final String suffix)
	{
		this.frame = title.frame;
		this.title = title.title;
		text = decorate(prefix, title.text, suffix);
	}

	/**
	 * Example: prefix "[", title "Chart" and suffix "]" give "[Chart]"; decorating "[Chart]" again
	 * with the same strings leaves it unchanged. The title first passes through
	 * AppFlags.nullToEmpty.
	 */
	private String decorate(final String prefix, String title, final String postfix)
	{
		final String sClassName = ScreenGuard.getGuardKey();
		title = AppFlags.nullToEmpty(title);
		if (sClassName != null)
			return title;
		if (AppFlags.isNotEmpty(prefix) && !title.startsWith(prefix))
			title = prefix + title;
		if (AppFlags.isNotEmpty(postfix) && !title.endsWith(postfix))
			title = title + postfix;
		return title;
	}

	@Override
    public String toString()
	{
		return text;
	}

	private final JFrame frame;
   	private final String title;
	private final String text;
}
