package obtator.jtscomponents;

/**
 * Associates object with a label.
 */
public interface Labeled
{
	/**
	 * @return label of the object. Object display name.
	 */
	public String getLabel();
}
