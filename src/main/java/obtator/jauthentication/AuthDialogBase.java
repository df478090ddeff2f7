/*
 * Base for modal authentication dialogs, with a title from an ActionTag and a read-only mode.
 * Subclasses build content in a panel from createContentPanel, which sets the scale factor from
 * the nearest ConnectionToggle font or the launcher font size. They then pass the filled panel to
 * showDialog, which adds the buttons and shows the dialog, blocking until it is hidden. The flags
 * disposed, finished, cancelled and changed record how the dialog ended and are read by
 * subclasses.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.border.Border;

import obtator.LauncherUtils;
import obtator.ji18n.I18n;
import obtator.jclient.ConnectionToggle;
import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jutils.AppFlags;
import obtator.jutils.WindowInfo;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.UiHelper;
import obtator.trader.common.tag.ActionTag;
import obtator.trader.common.url.LauncherUrl;

abstract class AuthDialogBase extends JDialog implements WindowInfo {
    /**
     * Ratio of the chosen font size to the panel's own font size; it stays 1 until
     * createContentPanel sets it, so scale() calls made earlier are not scaled.
     */
    protected float scale = 1f;
    protected final TaggedAction helpAction 
        = new ForwardAction(this, I18n.getString("Help"));

    protected final boolean readOnly;
    protected String code;
    /**
     * finished is set both by a submit and by closeDialog; cancelled only by closeDialog.
     */
    protected boolean disposed, finished, cancelled, changed;

    protected abstract LauncherUrl getHelpUrl();

    protected AuthDialogBase(Dialog owner, ActionTag tag, boolean isReadOnly) {
        super(owner, tag.getText(), true);
        readOnly = isReadOnly;
    }

    protected AuthDialogBase(Frame owner, ActionTag tag, boolean isReadOnly) {
        super(owner, tag.getText(), true);
        readOnly = isReadOnly;
    }

    // Search upwards for a connection toggle and pull that font.
    private static Font findFont(Container container) {
        // Walks the parent chain and returns the first ConnectionToggle's display font, or null
        // when no ancestor is one.
        while (container != null) {
            if (container instanceof ConnectionToggle) {
                return ((ConnectionToggle)container).getDisplaySettings().getFont();
            }
            container = container.getParent();
        }
        return null;
    }

    protected JPanel createContentPanel() {
        JPanel panel = UiHelper.createVerticalBox();

        Font font = findFont(getParent());
        // A missing toggle font falls back to the launcher-wide font size.
        int points = font == null ? LauncherUtils.getFontSize() : font.getSize();
        // A zero or negative size leaves scale at 1 and the panel's font unchanged.
        if (points <= 0) return panel;
        // For example, 18 points over a 12-point panel font gives a scale of 1.5.
        scale = (float)points / panel.getFont().getSize2D();
        LauncherUtils.applyFontSize(panel, points);
        return panel;
    }

    protected void showDialog(JPanel panel) {
        addButtons(panel);
        setContentPane(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        UiHelper.bindDefaultCancelAction((RootPaneContainer) this);

        pack();
        AppFlags.centerOnParent(this);
        // Packs a second time later on the event queue, after the first layout pass.
        AppFlags.invokeLater(new PackFrameTask(this));
        // The dialog is modal, so this call blocks until the dialog is hidden.
        setVisible(true);
    }

    protected void addButtons(JPanel panel) {
        ReadOnlySupport.addReadOnlyNotice(readOnly, panel, 
                new RefreshFrameTask(this), scaledBorder(0, 10, 10, 10));
    }

    protected int scale(int value) {
        // Truncates toward zero: with scale 1.5, scale(5) gives 7.
        return (int)(scale * (float)value);
    }

    protected Border scaledBorder(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(
                scale(top), scale(left), scale(bottom), scale(right));
    }

    protected Component verticalGap(int height) {
        return Box.createVerticalStrut(scale(height));
    }

    protected void connectTo(LauncherUrl url) {
        url.connect(this);
    }

    @Override
    public void show() {
        // A disposed dialog is never shown again.
        if (disposed) return;
        super.show();
    }

    @Override
    public void dispose() {
        super.dispose();
        disposed = true;
    }

    /**
     * Marks the dialog both finished and cancelled before hiding it.
     */
    protected void closeDialog() {
        finished = true;
        cancelled = true;
        setVisible(false);
        dispose();
    }
    
    @Override
    public void onChanged(boolean changed)
    {
        this.changed = changed;
    }
}
