/*
 * Presents an array of buttons as a ButtonGroupModel, so ButtonGroups can lay them out. The array
 * is kept by reference and not copied, and each element must be an AbstractButton or getButton
 * throws ClassCastException.
 */
package obtator.jauthentication;

import javax.swing.AbstractButton;

import obtator.jtscomponents.ButtonGroupModel;

final class ButtonList implements ButtonGroupModel
{
    final Object[] buttons;

    ButtonList(Object[] buttonArray)
    {
        this.buttons = buttonArray;
    }

    @Override
    public AbstractButton getButton(int index)
    {
        return (AbstractButton) buttons[index];
    }

    @Override
    public int getButtonCount()
    {
        return buttons.length;
    }
}
