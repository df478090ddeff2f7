/*
 * Runnable that packs the dialog and then centers it on its parent, so the centering uses the
 * packed size.
 */
package obtator.jauthentication;

import obtator.jutils.AppFlags;

class PackFrameTask implements Runnable {

    final AuthDialogBase frame;

    PackFrameTask(AuthDialogBase frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.pack();
        AppFlags.centerOnParent(frame);
    }
}
