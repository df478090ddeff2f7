/*
 * Runnable that adds the component to the dialog's labels, obtained through
 * OptionDialog.getLabels, and then hides the dialog.
 */
package obtator.jtscomponents;

class HideTask implements Runnable {

    final OptionDialog dialog;
    final Labeled component;

    HideTask(OptionDialog dialog, Labeled component) {
        super();
        this.dialog = dialog;
        this.component = component;
    }

    @Override
    public void run() {
        OptionDialog.getLabels(dialog).addLabel(component);
        dialog.setVisible(false);
    }

}
