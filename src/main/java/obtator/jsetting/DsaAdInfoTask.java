package obtator.jsetting;

import obtator.jclient.DsaAdInfo;

final class DsaAdInfoTask implements Runnable {
    final DsaAdInfo adInfo;

    DsaAdInfoTask(final DsaAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        final String key = Settings.defaultPath();
        final Settings settings = new Settings();
        // The result of the load is ignored, so the value is saved even when the file could not be
        // loaded.
        settings.load(key);
        settings.putString("Logon", "dsaAdInfo", this.adInfo.serialize());

        Settings.save(settings, key);

        // The object is marked as unmodified only after the save call.
        this.adInfo.setModified(false);
    }
}
