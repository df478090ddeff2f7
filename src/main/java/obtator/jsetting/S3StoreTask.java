/*
 * Writes Logon/s3store into the current settings file only when the stored value differs from
 * s3Store.
 */
package obtator.jsetting;

final class S3StoreTask implements Runnable {
    final boolean s3Store;

    S3StoreTask(final boolean s3Store) {
        this.s3Store = s3Store;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();
        final String key = Settings.getSettingsFile();
        final Settings settings = new Settings();
        final boolean load = settings.loadFile(key);

        final Boolean s3storage = settings.isS3StoreEnabled();
        final boolean saveNecessary;
        // A missing stored value counts as a change. With s3Store true, a stored true skips the
        // save, while a stored false or no value writes true. Missing settings arguments or a
        // failed load also skip it.
        saveNecessary = s3storage == null || s3storage != s3Store;
        if (sections == null || !load || !saveNecessary) {}
        else {
            settings.setBoolean("Logon", "s3store", s3Store);
            Settings.save(settings, key);
        }
    }
}
