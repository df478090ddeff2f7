/*
 * Derives the five bevel colour stops from the label's base colour with Color.brighter and darker.
 */
package obtator.jtable.basic.ui3d;

import java.awt.Color;

/**
 * Bevel with brightened upper bands and a darkened bottom edge.
 */
public class DefaultBevel3DUI extends Bevel3DUI
{
	public DefaultBevel3DUI()
	{
		super();
	}

	protected Color highlight( final Color colorBase )
	{
		return colorBase.brighter();
	}

	protected Color lightShade( final Color colorBase )
	{
		// Two brightening steps make the boundary between the first and second bands the lightest
		// point; from there the bands darken down to the darker bottom edge.
		return colorBase.brighter().brighter();
	}

	protected Color midShade( final Color colorBase )
	{
		return colorBase.brighter();
	}

	protected Color baseShade( final Color colorBase )
	{
		return colorBase;
	}

	protected Color darkShade( final Color colorBase )
	{
		return colorBase.darker();
	}
}
