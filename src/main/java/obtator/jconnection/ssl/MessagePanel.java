/*
 * Builds a vertical Box of left-aligned labels, separators and gaps, in the order of the calls.
 * Only plain lines added with addMessage(String) raise getLineCount.
 */
package obtator.jconnection.ssl;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A column of message lines under a larger headline.
 */
class MessagePanel extends Box 
{
	private int lineCount;
	
	MessagePanel() 
	{
		super(BoxLayout.Y_AXIS);
	}
	
	/**
	 * Adds a bold headline, its font the given number of points larger; it is not counted as a line.
	 */
	void addMessage(int sizeIncrease, String text) 
	{
		JLabel label = createLabel(text);
		Font font = label.getFont();
		// getSize2D keeps fractional point sizes; a 12-point font with sizeIncrease 4 gives a
		// 16-point bold headline.
		label.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + sizeIncrease));
		add(label);
	}
	
	void addMessage(String text) 
	{
		add(createLabel(text));
		lineCount++;
	}
	
	/**
	 * Closes the headline with a separator line.
	 */
	void build() 
	{
		JComponent separator = CertificateViewerFrame.createSeparator();
		// BoxLayout along Y aligns children by alignmentX, so every child needs LEFT_ALIGNMENT to
		// stay flush left with the labels.
		separator.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(separator);
	}
	
	/**
	 * Adds a vertical gap of the given height.
	 */
	void setSpacing(int height) 
	{
		add(createVerticalStrut(height));
	}
	
	int getLineCount() 
	{
		return lineCount;
	}
	
	private static JLabel createLabel(String text) 
	{
		JLabel label = new JLabel(text);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		return label;
	}
}
