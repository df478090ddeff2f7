/*
 * Raises the given competition dialog above other windows each time it runs.
 */
package obtator.jconnection;

class BringToFrontRunnable implements Runnable {

    final CompetitionDialog dialog;

    BringToFrontRunnable(CompetitionDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void run() {
	dialog.toFront();
    }
}
