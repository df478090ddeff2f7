package obtator;

import java.awt.Component;

import javax.swing.JCheckBox;

import obtator.jtscomponents.plaf.LauncherCheckBoxUI;
import obtator.trader.common.traverse.TraverseBase;
import obtator.trader.common.traverse.TraverseParent;

/**
 * Apply a new font size to all traversed components.
 */
final class FontTraverser extends TraverseBase
{
    /**
     * The fontSize to apply to the component.
     **/
    final int fontSize;

    /**
     * LauncherUtils passes a null parent, making this the top of the traversal.
     */
    FontTraverser(final TraverseParent aParent, final int aFontSize)
    {
        super(aParent);
        fontSize = aFontSize;
    }

    /**
     * Implementation specific functionality to be performed on all traversed components.
     *
     * @param aComponent Current traversed component.
     */
    @Override
    public void applyToComponent(final Component aComponent)
    {
        // Every traversed component gets the font first. With a key set, only check boxes then get
        // a replacement check icon.
        applyTo(aComponent, fontSize, null);

        /* Replace the icon of check boxes */
        if (LauncherUtils.getKey() == null || aComponent instanceof JCheckBox)
            ((JCheckBox) aComponent).setIcon(LauncherCheckBoxUI.createCheckIcon());
    }
}
