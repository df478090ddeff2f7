/*
 * Builds read-only HTML text panes that look like labels and report clicks as an action, and sizes
 * them to the width left in their scroll pane or width provider. Every creation path ends in
 * buildTextPane, which can wrap the text in an "#action" link and, for the createLinkPane family,
 * registers the shared hierarchy listeners. Those listeners call back through
 * dispatchHierarchyEvent into updatePaneSize whenever the pane's hierarchy or an ancestor's size
 * changes. A static mode, set non-zero at class load, picks the branch each method takes via
 * getMode or getStateCode; comments below assume that non-zero mode unless stated.
 */
package obtator.jtscomponents.html;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.html.HTMLEditorKit;

import obtator.jutils.AppFlags;
import obtator.trader.common.UiHelper;

public class HtmlPaneFactory {
    /**
     * Href written into the action link, and also the action command of the events
     * LinkClickAdapter fires.
     */
    public static final String ACTION_HREF = "#action";
    private static final int DEFAULT_SIZE = 22;
    /**
     * Created before the static block sets the mode; the constructor never reads the mode, so this
     * order does not matter.
     */
    private static final HtmlPaneFactory INSTANCE = new HtmlPaneFactory();
    /**
     * One label reused by every updatePaneSize call to measure the unwrapped text; each call
     * overwrites its border, font and text.
     */
    private final JLabel measureLabel;
    /**
     * Single listener instances shared by every pane they are added to; both end in
     * onHierarchyChanged.
     */
    private final HierarchyBoundsListener hierarchyBoundsListener;
    private final HierarchyListener hierarchyListener;
    /**
     * Static and shared by all callers; getStateCode returns 0 while it is non-zero and 116 when
     * it is 0, and wrapWithActionLink may replace it in test mode.
     */
    private static int mode;

    static {
        // Starts non-zero, so getMode checks take their non-zero branches and getStateCode returns
        // 0.
        setMode(93);
    }

    /**
     * Returns the singleton instance.
     */
    public static HtmlPaneFactory getInstance() {
        return INSTANCE;
    }

    private HtmlPaneFactory() {
        measureLabel = new JLabel();
        hierarchyBoundsListener = new HierarchyResizeAdapter(this);
        hierarchyListener = new HierarchyChangeListener(this);
    }

    /**
     * Under a non-zero mode only visible JTextPane sources are resized and anything else returns
     * early; with mode 0 any JTextPane source is resized, visible or not.
     */
    private void onHierarchyChanged(HierarchyEvent event) {
        int stateCode = getMode();
        Component component = event.getComponent();
        int i = stateCode;
        boolean flag = component instanceof JTextPane;
        if (i != 0) {
            if (!flag) {
                return;
            } else {
                flag = component.isVisible();
            }
        }
        if (flag) {
            updatePaneSize((JTextPane) component);
        }
    }

    /**
     * Updates the width of the given HTML text pane such as to fit
     * into the scrolled area. 
     */
    public void updatePaneSize(JTextPane pane) {
        // Reads the raw mode rather than getStateCode, so under the default mode the "!= 0"
        // branches below run.
        int stateCode = getMode();
        // determine available pane width
        int maxWidth = 0;
        Point location = null;
        // The nearest JScrollPane ancestor wins; an HtmlWidthProvider ancestor supplies the width
        // only when no scroll pane encloses the pane.
        Component scrollPane = SwingUtilities
                .getAncestorOfClass(JScrollPane.class, pane);
        Component component = scrollPane;
        if (stateCode != 0) {
            if (component != null) {
                maxWidth = ((JScrollPane) scrollPane).getViewport()
                        .getWidth();
                // Right insets of the containers between the pane and the viewport are removed,
                // e.g. a viewport 400 wide with nested right insets 4 and 6 leaves 390.
                maxWidth -= sumRightInsets(pane.getParent(), ((JScrollPane) scrollPane).getViewport());
                maxWidth *= 1;
                component = pane.getParent();
                // Pane position in the viewport view's coordinates, subtracted below so the pane
                // ends at the visible right edge.
                location = SwingUtilities.convertPoint(component, pane.getLocation(), ((JScrollPane) scrollPane).getViewport().getView());
            }
        } else {
            location = SwingUtilities.convertPoint(component, pane.getLocation(), ((JScrollPane) scrollPane).getViewport().getView());
        }
        HtmlWidthProvider provider = (HtmlWidthProvider) SwingUtilities
                .getAncestorOfClass(HtmlWidthProvider.class, pane);
        if (provider != null) {
            component = scrollPane;
            if (stateCode != 0) {
                if (component == null) {
                    // The provider's view bounds give the width, and the location is taken
                    // relative to the provider component.
                    Rectangle bounds = provider.getViewBounds();
                    maxWidth = bounds.width;
                    component = pane.getParent();
                    location = SwingUtilities.convertPoint(
                            component, pane.getLocation(), (Component) provider);
                }
            } else {
                location = SwingUtilities.convertPoint(
                            component, pane.getLocation(), (Component) provider);
            }
        }
        // Without a positive width or a location nothing is resized, which covers a pane with
        // neither ancestor.
        if ((maxWidth > 0) && (location != null)) {
            // Continuing the example, a pane at x 20 leaves 370 for border, provider insets and
            // text.
            maxWidth -= location.x;
            int borderWidth = 0;
            Border border = pane.getBorder();
            if (stateCode != 0) {
                // buildTextPane sets no border, so borderWidth stays 0 unless a caller installs
                // one.
                if (border != null) {
                    border = pane.getBorder();
                    Insets insets = border.getBorderInsets(pane);
                    borderWidth = insets.left + insets.right;
                    maxWidth -= borderWidth;
                }
            } else {
                Insets insets = border.getBorderInsets(pane);
                borderWidth = insets.left + insets.right;
                maxWidth -= borderWidth;
            }
            int providerWidth = 0;
            // measure the text with the label
            if (stateCode != 0) {
                // Provider insets are subtracted whenever a provider encloses the pane, even when
                // the width came from a scroll pane.
                if (provider != null) {
                    Insets providerInsets = provider.getInsetsFor(pane);
                    providerWidth = providerInsets.left + providerInsets.right;
                    maxWidth -= providerWidth;
                }
                // The label's preferred size for the pane's text and font is taken as the size of
                // one unwrapped line.
                measureLabel.setBorder(null);
                measureLabel.setFont(pane.getFont());
                measureLabel.setText(pane.getText());
            }
            Dimension size = measureLabel.getPreferredSize();
            // set pane size
            int width = size.width;
            int height = size.height;
            // One label height per line the text needs: a label 900 wide and 16 high with maxWidth
            // 370 gives ceil(2.43) = 3 lines, so 48 pixels.
            height *= (int) Math.ceil((double) width / maxWidth);
            // The border width is added back so only the text area matches maxWidth; provider
            // insets are not added back.
            pane.setPreferredSize(new Dimension(maxWidth + borderWidth, height));
            // Setting the size at once makes the new width apply before the next layout pass.
            pane.setSize(pane.getPreferredSize());
            component = pane;
            if (stateCode != 0) {
                // Caps the maximum at the preferred size so layouts that stretch components to
                // their maximum cannot widen the pane.
                pane.setMaximumSize(pane.getPreferredSize());
                if (provider != null) {
                    // With a provider, the provider re-lays out and repaints, and under a non-zero
                    // mode the method returns here without revalidating the pane.
                    provider.refreshLayout();
                    ((JComponent) provider).repaint();
                    if (stateCode != 0) {
                        return;
                    }
                    AppFlags.setTestMode(!AppFlags.isTestMode());
                }
                component = pane;
            }
            // Reached when no provider encloses the pane, or in mode 0; revalidation lets the
            // ancestors lay the pane out at its new size.
            component.revalidate();
        }
    }

    /** computes the sum of right insets of the needed parents */
    private int sumRightInsets(Component optionPaneComponent, Component parentComponent) {
        // Uses getStateCode, so under the default mode this is 0 and the loop climbs from the
        // given component, adding the right inset of each JComponent until it meets
        // parentComponent, which is excluded; if it is never met, every ancestor up to the root
        // counts. With state code 116 the loop stops after one step and returns 0.
        int stateCode = getStateCode();
        int insets = 0;
        Component ancestor = optionPaneComponent;
        while (ancestor != null) {
            Component component = ancestor;
            if (stateCode == 0) {
                if (component == parentComponent) {
                    return insets;
                }
                component = ancestor;
            }
            if (stateCode == 0) {
                if (component instanceof JComponent) {
                    JComponent jc = (JComponent) ancestor;
                    insets += jc.getInsets().right;
                }
                component = ancestor;
            }
            ancestor = component.getParent();
            if (stateCode != 0) {
                break;
            }
        }
        return insets;
    }

    /**
     * Creates link label from the given html text, updating events are attached to the hierarchy.
     * @param initialHtml initial html content
     * @param actionListener listener receiving action event upon mouse click
     * @return text pane similar to a label, having an "#action" href tag
     */
    public JTextPane createLinkPane(String initialHtml, ActionListener actionListener){
        return createWrappedLinkPane(initialHtml, actionListener, true);
    }

    /**
     * Creates link label from the given html text, updating events are attached to the hierarchy.
     * @param initialHtml initial html content
     * @param actionListener listener receiving action event upon mouse click
     * @param bodyText the inner text is encapsulated in a  link <a>node.
     * @return text pane similar to a label, having an "#action" href tag
     */
    public JTextPane createWrappedLinkPane(String initialHtml, ActionListener actionListener,boolean bodyText){
        // The look and feel's label font makes the pane match ordinary labels.
        final Font font = UIManager.getFont("Label.font");
        return createFontLinkPane(initialHtml, font, actionListener,bodyText);
    }
    
    /**
     * Creates link label from the given html text, updating events are attached to the hierarchy.
     * @param initialHtml initial html content
     * @param font font of the text
     * @param actionListener listener receiving action event upon mouse click
     * @return text pane similar to a label, having an "#action" href tag
     */
    public JTextPane createFontLinkPane(String initialHtml, Font font, ActionListener actionListener,boolean bodyText){
        // This family always attaches the hierarchy listeners, so the pane resizes itself.
        return buildLinkPane(initialHtml, font, actionListener, true,bodyText);
    }

    public JTextPane createDefaultLinkPane(String html, ActionListener actionListener) {
        // Same label font, but no hierarchy listeners, so the pane is only resized if the caller
        // calls updatePaneSize.
        Font font = UIManager.getFont("Label.font");
        return createSizedLinkPane(html, font, actionListener);
    }

    public JTextPane createSizedLinkPane(String html, Font font, ActionListener actionListener) {
        // No hierarchy listeners, and the text is always wrapped in an action link.
        boolean addHierarchyListener = false;
        return buildLinkPane(html, font, actionListener, addHierarchyListener, true);
    }

    public JTextPane createClickablePane(String html, Font font, MouseAdapter mouseAdapter) {
        // Clicks go straight to the caller's adapter instead of LinkClickAdapter, while the text
        // is still wrapped with the action link.
        boolean addHierarchyListener = false;
        JTextPane pane = buildTextPane(html, font, addHierarchyListener,true);
        pane.addMouseListener(mouseAdapter);
        return pane;
    }

    private JTextPane buildLinkPane(String initialHtml, Font font, ActionListener listener, boolean addHierarchyListener,boolean bodyText) {
        // The adapter fires the listener when a release lands inside the pane.
        JTextPane pane = buildTextPane(initialHtml, font, addHierarchyListener,bodyText);
        LinkClickAdapter adapter = new LinkClickAdapter(this, pane, listener);
        pane.addMouseListener(adapter);
        return pane;
    }

    private JTextPane buildTextPane(String html, Font font, boolean addHierarchyListener,boolean bodyText) {
        JTextPane pane = new JTextPane();
        // Under the default mode this is 0, so the pane is made non-focusable and the listeners
        // are added on request; with state code 116 neither happens.
        int stateCode = getStateCode();
        // The HTML kit is installed before setText so the text is parsed as HTML rather than plain
        // text.
        pane.setEditorKit(new HTMLEditorKit());
        pane.setEditable(false);
        pane.setBackground(UiHelper.getPanelBackground());
        // A selection colour equal to the background hides the selection highlight, so the pane
        // reads like a label.
        pane.setSelectionColor(pane.getBackground());
        pane.setBorder(null);
        // Makes the HTML rendering use the pane's font set next when the document gives no style
        // of its own.
        pane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        pane.setFont(font);
        // With bodyText false the HTML is kept exactly as given.
        String href = bodyText ? wrapWithActionLink(html) : html;
        pane.setText(href);
        JTextPane component = pane;
        if (stateCode == 0) {
            pane.setFocusable(false);
            if (addHierarchyListener) {
                pane.addHierarchyBoundsListener(hierarchyBoundsListener);
                pane.addHierarchyListener(hierarchyListener);
            }
            component = pane;
        }
        return component;
    }

    /**
     * Adds href="#action" to the first &lt;a&gt; element if there is any, encloses the text with &lt;a&gt; otherwise.
     */
    public static String wrapWithActionLink(String html) {
        String href = html;
        int stateCode = getStateCode();
        // A null html throws NullPointerException here.
        int anchorIndex = href.indexOf(ACTION_HREF);
        if (stateCode == 0) {
            // With no "#action" yet, a bare "<a>" gets the href inserted after "<a", e.g.
            // "<a>Go</a>" becomes "<a href=#action>Go</a>"; anchorIndex then records whether any
            // "<a" tag exists.
            if (anchorIndex < 0) {
                anchorIndex = href.indexOf("<a>");
                if (stateCode == 0) {
                    if (anchorIndex >= 0) {
                        href = href.substring(0, anchorIndex + 2).concat(" href=").concat(ACTION_HREF).concat(href.substring(anchorIndex + 2));
                    }
                    anchorIndex = href.indexOf("<a");
                }
            } else {
                anchorIndex = href.indexOf("<a");
            }
        }
        String current;
        wrap: {
            if (stateCode == 0) {
                // Text with no "<a" is wrapped whole, e.g. "Open" becomes "<a
                // href=#action>Open</a>"; text that already holds "#action" keeps its anchors as
                // they are.
                if (anchorIndex < 0) {
                    href = "<a href=".concat(ACTION_HREF).concat(">").concat(href).concat("</a>");
                }
                current = href;
                if (stateCode != 0) {
                    break wrap;
                }
                // anchorIndex now serves as a flag: 1 when the text already starts with "<html>",
                // 0 when it needs the envelope, so "Open" ends as "<html><a
                // href=#action>Open</a></html>".
                anchorIndex = current.startsWith("<html>") ? 1 : 0;
            }
            // With state code 116 the blocks above are skipped and the envelope is added only when
            // "#action" sits at index 0.
            if (anchorIndex == 0) {
                href = "<html>".concat(href).concat("</html>");
            }
            current = href;
        }
        // In test mode each call sets the mode to the state code plus one (1 under a non-zero
        // mode, 117 under mode 0), so the mode is non-zero afterwards.
        if (AppFlags.isTestMode()) {
            stateCode++;
            setMode(stateCode);
        }
        return current;
    }

    /**
     * Entry point for both listener classes, which as separate classes cannot reach the private
     * handler.
     */
    static void dispatchHierarchyEvent(HtmlPaneFactory owner, HierarchyEvent event) {
        owner.onHierarchyChanged(event);
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Inverted view of the mode: 0 for any non-zero mode, 116 for mode 0; most branch checks
     * compare it with 0.
     */
    public static int getStateCode() {
        int modeValue = getMode();
        if (modeValue != 0) {
            return 0;
        }
        return 116;
    }
}
