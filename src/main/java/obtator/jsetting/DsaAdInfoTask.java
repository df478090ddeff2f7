package obtator.jsetting;

import obtator.jclient.ClientState;

final class DsaAdInfoTask implements Runnable {
    final ClientState adInfo;

    DsaAdInfoTask(final ClientState adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        final String key = Settings.getSettingsFile();
        final Settings settings = new Settings();
        // A file that could not be loaded is not rewritten, and the state stays modified.
        if (!settings.loadFile(key)) {
            return;
        }
        settings.setString("Logon", "dsaAdInfo", this.adInfo.serialize());

        Settings.save(settings, key);

        // The object is marked as unmodified only after the save call.
        this.adInfo.setModified(false);
    }
}
