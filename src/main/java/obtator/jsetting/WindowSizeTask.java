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
        // Writing happens only when section keys are present and the file loaded successfully.
        // Otherwise the task does nothing.
        final String[] sections = Settings.flowKeys();

        final boolean load = settings.load(settingsKey);
        if (sections == null || !load) {}
        else {
            // Stores the width and height as two separate integers in the IBGateway section.
            settings.putInt("IBGateway", "MainWindow.Width", this.windowSize.width);
            settings.putInt("IBGateway", "MainWindow.Height", this.windowSize.height);

            Settings.save(settings, settingsKey);
        }
    }
}
