/*
 * Swing look-and-feel delegate built on the Metal combo box UI; createUI gives each combo box its
 * own instance, installUI attaches the shared FloatingFocusManager focus listener and uninstallUI
 * detaches it. Painting is split so paintCurrentValueBackground draws nothing, update fills the
 * whole component, and paintCurrentValue draws the selected item in colors chosen from
 * ThemeManager.getKey() and the enabled state. Factory overrides supply ArrowButtonUI,
 * ComboEditor, ComboPopupImpl and a border-less renderer, and static accessors expose the
 * protected popup, combo box and editor fields to the package.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import jxmlable.DontObfuscate;

import obtator.jtscomponents.effect.ComponentEffectRenderer;
import obtator.jtscomponents.effect.FloatingFocusManager;

/**
 * Launcher Combo box UI
 */
public class LauncherComboBoxUI extends MetalComboBoxUI implements DontObfuscate
{
	/**
	 * Starts as true and changes only through setShowPopupScrollbar.
	 */
	protected boolean m_showPopupScrollbar = true;
	
	public void setShowPopupScrollbar(boolean showPopupScrollbar)
	{
		m_showPopupScrollbar = showPopupScrollbar;
	}

    /** Instantiates the UI.
     */
    public static ComponentUI createUI(final JComponent x)
    {
        // A fresh instance per combo box, because the inherited fields such as comboBox and popup
        // belong to one component.
        return new LauncherComboBoxUI();
    }

    /** Installs the UI and registers the focus listener. */
    public void installUI(final JComponent jcomp)
    {
        super.installUI(jcomp);
        
        // The listener is the single shared FloatingFocusManager instance, so uninstallUI can
        // remove exactly the object added here.
        jcomp.addFocusListener(FloatingFocusManager.getInstance());
    }

    /** Uninstalls the UI and removes the focus listener. */
    public void uninstallUI(final JComponent jcomp)
    {
        super.uninstallUI(jcomp);
        jcomp.removeFocusListener(FloatingFocusManager.getInstance());
    }

    /** Paints the current value differently based on
        the selected theme. */
    public void paintCurrentValue(final Graphics g,
                                  final Rectangle bounds,
                                  final boolean hasFocus)
    {
        // The renderer draws the selected item into currentValuePane with index -1, the Swing
        // convention for the closed combo's display area rather than a list row, and hasFocus is
        // passed as the selected flag.
        final ListCellRenderer renderer = this.comboBox.getRenderer();
        final String key = ThemeManager.getKey();
        final Component c = renderer.getListCellRendererComponent(
                                this.listBox,
                                this.comboBox.getSelectedItem(),
                                -1,
                                hasFocus,
                                false);
        c.setFont(this.comboBox.getFont());
        // This UIManager background is kept only if the branches below don't replace it.
        c.setBackground(UIManager.getColor("ComboBox.background"));

        if (key != null)
        {
            // With a theme key, an enabled combo uses its own foreground and background, and a
            // disabled one uses the ComboBox.inactive* colors.
            if (this.comboBox.isEnabled())
            {
                c.setForeground(this.comboBox.getForeground());
                c.setBackground(this.comboBox.getBackground());
                if (key == null)
                {
                    c.setForeground(UIManager.getColor("ComboBox.inactiveForeground"));
                    c.setBackground(UIManager.getColor("ComboBox.inactiveBackground"));
                }
            }
            else
            {
                c.setForeground(UIManager.getColor("ComboBox.inactiveForeground"));
                c.setBackground(UIManager.getColor("ComboBox.inactiveBackground"));
            }
        }
        else
        {
            this.comboBox.setBackground(UIManager.getColor("ComboBox.inactiveBackground"));
        }
        
        // just paint the text, not the background.
        currentValuePane.paintComponent(g, c, this.comboBox,
             bounds.x, bounds.y, bounds.width, bounds.height, c instanceof JPanel);
    }

    /**
     * Deliberately empty: no background is drawn behind the current value, so the color filled by
     * update shows through.
     */
    public void paintCurrentValueBackground(final Graphics g,
                                            final Rectangle bounds,
                                            final boolean hasFocus)
    {
        return;
    }

    protected JButton createArrowButton()
    {
        final JButton tmp = super.createArrowButton();
        // The arrow UI gets this delegate so it can reach the combo through the static accessors
        // below; the 2-pixel side border and zero margin keep the button narrow.
        tmp.setUI(new ArrowButtonUI( this ) );
        tmp.setBorder( BorderFactory.createEmptyBorder(0, 2, 0, 2) );
        tmp.setMargin( new Insets(0,0,0,0) );

        return tmp;
    }

    protected ComboBoxEditor createEditor()
    {
        final ComboEditor tmp =  new ComboEditor();
        // Every component inside the editor gets a ComponentEffectRenderer tied to this combo box,
        // so focus effects on the editor are drawn for the combo as a whole.
        FloatingFocusManager.setRendererRecursively( tmp.getEditorComponent(),
                                  new ComponentEffectRenderer( this.comboBox ) );
        return tmp;
    }

    protected ComboPopup createPopup()
    {
        return new ComboPopupImpl( this, this.comboBox );
    }

    protected ListCellRenderer createRenderer()
    {
        final String k = ThemeManager.getKey();
        final ListCellRenderer tmp =
            super.createRenderer();
        if (k != null)
        {
            // Only a renderer that is itself a JComponent can lose its border; any other renderer
            // is returned unchanged.
            if (tmp instanceof JComponent)
                ((JComponent)tmp).setBorder(null);
        }
        return tmp;
    }
   

    public void update(Graphics g, JComponent c)
    {
        String k = ThemeManager.getKey();
        if ( k != null )
        {
            // Only an opaque combo is filled, using its own background when enabled or
            // ComboBox.disabledBackground otherwise, and paint then draws over that fill.
            if (c.isOpaque())
            {
                g.setColor(
                    (k != null ?
                        ( c.isEnabled() ?
                            c.getBackground()
                            : UIManager.getColor(
                          "ComboBox.disabledBackground"))
                        : c.getBackground() ));
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
            paint(g, c);
        }
    }

	@Override
	protected Dimension getDefaultSize()
	{
		Dimension size = super.getDefaultSize();
		// Two pixels shorter than the Metal default, for example a 20-pixel default height becomes
		// 18 while the width stays the same.
		return new Dimension( size.width, size.height - 2);
	}
	
    @Override
	protected void installKeyboardActions() {
		super.installKeyboardActions();
		// Runs after super so the "enterPressed" entry replaces whatever the base class bound
		// under that key.
		installEnterPressedAction();
	}
    
    protected void installEnterPressedAction() {
    	String k = ThemeManager.getKey();
        ActionMap map = (k != null ?
            (comboBox == null ? null : comboBox.getActionMap()) : comboBox.getActionMap());
        // With a theme key, a null combo box or action map makes the method return without binding
        // anything.
        if (k != null)
        {
        	if (map == null)
        		return;
        }
        map.put("enterPressed", new ComboBoxCommitAction());
	}
	
	/**
	 * Static package-level accessors read the protected popup, comboBox and editor fields of a
	 * given delegate, which code outside the subclass cannot reach directly.
	 */
	static ComboPopup getPopup( LauncherComboBoxUI ui )
	{
		return ui.popup;
	}
	
	static JComboBox getComboBox( LauncherComboBoxUI ui )
	{
		return ui.comboBox;
	}
	
	static Component getEditor( LauncherComboBoxUI ui )
	{
		return ui.editor;
	}

}
