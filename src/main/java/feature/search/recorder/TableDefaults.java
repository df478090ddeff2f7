package feature.search.recorder;

import javax.swing.UIDefaults;

/**
 * UIDefaults that ignores errors reported for missing UI delegates.
 */
class TableDefaults extends UIDefaults
{
	@Override // UIDefaults
	protected void getUIError(String msg)
	{
		// errors are ignored
	}
	/**
	 * The AccessToken argument is unused, so callers may pass null.
	 */
	private TableDefaults() {}
	/*package*/ TableDefaults(AccessToken token) {this();}
}
