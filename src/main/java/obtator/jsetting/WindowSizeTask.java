/*
 * Saves the main window's width and height as IBGateway/MainWindow.Width and MainWindow.Height in
 * the settings file named by settingsKey, using the given Settings.
 */
package obtator.jsetting;

import java.awt.Dimension;

class WindowSizeTask implements Runnable {
    final String settingsKey;
    final Dimension windowSize;
    final Settings settings;

    WindowSizeTask(final Settings settings, final String settingsKey, final Dimension windowSize) {
        this.settings = settings;
        this.settingsKey = settingsKey;
        this.windowSize = windowSize;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();

        // The shared Settings is reloaded before the check. Without settings arguments or a
        // successful load, nothing is written or saved.
        final boolean load = settings.loadFile(settingsKey);
        if (sections == null || !load) {}
        else {
            settings.setInt("IBGateway", "MainWindow.Width", this.windowSize.width);
            settings.setInt("IBGateway", "MainWindow.Height", this.windowSize.height);

            Settings.save(settings, settingsKey);
        }
    }
}
