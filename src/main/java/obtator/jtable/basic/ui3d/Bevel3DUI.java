package obtator.jtable.basic.ui3d;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

import obtator.jtable.basic.Emphasizable;
import obtator.jtscomponents.plaf.PlafPainter;
import obtator.jutils.AppFlags;

/**
 * Label UI that paints emphasized labels with a bevel made of
 * four gradient bands. Subclasses supply the band colours.
 */
public abstract class Bevel3DUI extends BasicLabelUI
{
	/**
	 * @param colorBase - base color of the label
	 * @return the color at the top edge of the bevel
	 */
	protected abstract Color highlight( final Color colorBase );
	/**
	 * @param colorBase - base color of the label
	 * @return the color between the first and the second band
	 */
	protected abstract Color lightShade( final Color colorBase );
	/**
	 * @param colorBase - base color of the label
	 * @return the color between the second and the third band
	 */
	protected abstract Color midShade( final Color colorBase );
	/**
	 * @param colorBase - base color of the label
	 * @return the color between the third and the fourth band
	 */
	protected abstract Color baseShade( final Color colorBase );
	/**
	 * @param colorBase - base color of the label
	 * @return the color at the bottom edge of the bevel
	 */
	protected abstract Color darkShade( final Color colorBase );

	public Bevel3DUI()
	{
		super();
	}

	public void update( final Graphics g, final JComponent JC )
	{
		super.update( g, JC );
	}

	/**
	 * Bevel and text are painted only while the cache is non-null, but the icon is painted either
	 * way.
	 */
	protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY)
	{
		if ( Bevel3DUI.getCache() != null
			)
		{
			// The bevel spans the full width (offset 100) and is painted before the text so the
			// text stays on top.
			if ( Bevel3DUI.isLabelEmphasized( l ) )
			{
				final Graphics2D gr2d = ( Graphics2D )g;
				final Rectangle rFull = new Rectangle( l.getSize() );

				// paint bevel
				paintBevel( rFull, gr2d, 100, true, l.getBackground() );
			}

			// draw text
			drawText(l, g, s, textX, textY);
		}

		// support of the associated icon
		Icon icon = l.getIcon();
		if ( icon == null )
			return;

		// draw associated icon
		drawIcon(l, g, icon);
	}

	// internal used //

	static void drawText( JLabel l, Graphics g, String s, int textX, int textY )
	{
		g.setColor( l.getForeground() );

		PlafPainter.drawHintedString( g, s, textX, textY );
	}

	static private void drawIcon( JLabel l, Graphics g, Icon icon )
	{
			// the icon sits 3 pixels from the right edge, vertically centred
			final int distance = 3;
			// Label 80 wide, icon 16 wide: x = 80 - 16 - 3 = 61; height 20, icon 16 high: y = 10 -
			// 8 = 2.
			final int x = l.getWidth() - icon.getIconWidth() - distance;
			final int y = l.getHeight() / 2 - icon.getIconHeight() / 2;

			icon.paintIcon( l, g, x, y );
	}

	/**
	 * Converts a percentage of the width to pixels: 50 on a 200-wide rectangle gives 100, and 100
	 * gives exactly the width.
	 */
	static private double getBevelOffset( final Rectangle rFull, final double offset )
	{
		final double SOME_100Percent = 100.0d;

		// Without a cache the offset is scaled by 100 instead.
		if ( Bevel3DUI.getCache() == null )
			return offset * SOME_100Percent;

		// the offset covers the whole bounds
		if ( offset == SOME_100Percent )
			return rFull.getWidth();

		// the offset is a percentage of the width; the height is left unchanged
		return ( offset / SOME_100Percent ) * rFull.getWidth();
	}

	//
	// Paints four stacked gradient bands, from the highlight colour at the top
	// down to the dark shade at the bottom.
	//
	public void paintBevel( final Rectangle rFull, final Graphics2D gr2d, final double bevelOffset,
		final boolean bLeftAligned, final Color colorBase )
	{
		final String [] cache = Bevel3DUI.getCache();
		final Rectangle2D.Double rFill = new Rectangle2D.Double();

		// the bevel is painted either from the left side or from the offset
		final double bevelX = bLeftAligned ? 0.0d : getBevelOffset( rFull, bevelOffset );
		final double bevelW = bLeftAligned ? getBevelOffset( rFull, bevelOffset ) : rFull.getWidth();

		// Each band is a quarter of the height: 20 pixels gives bands at y, y+5, y+10 and y+15.
		final double R_H = rFull.getHeight() / 4.0d;

		final Color colorHighlight = highlight( colorBase );

		final Color colorLightShade = lightShade( colorBase );

		final Color colorMidShade = midShade( colorBase );

		final Color colorBoundDark = baseShade( colorBase );

		final Color colorDarkShade = darkShade( colorBase );

		// first band
		rFill.setRect( bevelX + rFull.x, rFull.y, bevelW, R_H );
		// Adjacent bands share their boundary colour, so the shading runs on without a visible
		// step.
		fillGradient( gr2d, colorHighlight, colorLightShade, rFill );

		// second band
		rFill.y = rFull.y + R_H;
		fillGradient( gr2d, colorLightShade, colorMidShade, rFill );

		// third and fourth bands
		rFill.y = rFull.y + 2.0d * R_H;
		fillGradient( gr2d, colorMidShade, colorBoundDark, rFill );

		rFill.y = rFull.y + 3.0d * R_H;
		fillGradient( gr2d, colorBoundDark, colorDarkShade, rFill );

		if ( cache == null )
			AppFlags.setTestMode( !AppFlags.isNotTestMode() );
	}

	// Fills the bevel area with a single colour.
	static void paintFlatBevel( final Rectangle rFull, final Graphics g, final double bevelOffset,
			final boolean bLeftAligned, final Color colorBase )
	{
		final Rectangle2D.Double rFill = new Rectangle2D.Double();
		final Color color = colorBase;

		// the bevel is painted either from the left side or from the offset
		final double bevelX = bLeftAligned ? 0.0d : getBevelOffset( rFull, bevelOffset );
		final double bevelW = bLeftAligned ? getBevelOffset( rFull, bevelOffset ) : rFull.getWidth();

		rFill.setRect( bevelX + rFull.x, rFull.y, bevelW, rFull.getHeight() );
		fillSolid( g, color, rFill );

		if ( ! AppFlags.isNotTestMode() )
			setCache( new String[ 2 ] );
	}

	/**
	 * The cast requires every label using this UI to implement Emphasizable, or painting throws
	 * ClassCastException.
	 */
	static protected boolean isLabelEmphasized( final JLabel l )
	{
		final Emphasizable E = ( Emphasizable )l;
		return E.isEmphasized();
	}

	static protected void fillGradient( final Graphics2D gr2d, final Color from, final Color to,
			final Rectangle2D.Double rArea )
	{
		// Both points share x, so the colour changes only from the top to the bottom of the area.
		final java.awt.Paint paint =
			new GradientPaint( ( float )rArea.x, ( float )rArea.y, from,
				( float )rArea.x, ( float )( rArea.y + rArea.height ), to );
		gr2d.setPaint( paint );

		gr2d.fill( rArea );
	}

	static protected void fillSolid( final Graphics g, final Color color,
			final Rectangle2D.Double rArea )
	{
		g.setColor( color );
		// Coordinates are truncated to int, so fractional band edges round toward zero.
		g.fillRect( ( int )rArea.x, ( int )rArea.y,
			( int )rArea.width, ( int )rArea.height );
	}

	static public void setCache( final String [] cache )
	{
		m_cache = cache;
	}

	static public String [] getCache()
	{
		return m_cache;
	}

	static private String [] m_cache;

	/**
	 * A non-null cache from class load enables bevel and text painting by default.
	 */
	static
	{
		// default cache state
		if ( Bevel3DUI.getCache() == null )
			Bevel3DUI.setCache( new String [4] );
	}
}
