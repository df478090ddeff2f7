package obtator.jconnection.ssl;

import javax.swing.JComponent;

/**
 * An empty component drawn only by its border (see CertificateViewerFrame.createSeparator).
 */
class SeparatorLine extends JComponent 
{
}
