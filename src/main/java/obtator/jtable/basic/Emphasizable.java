package obtator.jtable.basic;

/**
 * Tells whether the object is to be drawn emphasized.
 */
public interface Emphasizable
{
	/**
	 * Bevel3DUI paints the bevel background behind labels returning true.
	 */
	boolean isEmphasized();
}
