package obtator.jtscomponents;

/**
 * A window whose always-on-top state can be read and set. Listeners watch the
 * <code>ONTOP_PROPERTY</code> property for changes of that state.
 */
public interface OnTopWindow extends WindowHolder {

	/**
	 * Listeners in this package register on the window under this property name.
	 */
	public String ONTOP_PROPERTY = "tws_ontop";

	/** Sets the always-on-top state. */
	public void setOnTop(boolean alwaysOnTop);

	/** Returns whether the window is kept on top. */
	public boolean onTop();

}
