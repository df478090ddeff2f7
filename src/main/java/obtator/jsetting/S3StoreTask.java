package obtator.jsetting;

final class S3StoreTask implements Runnable {
    final boolean s3Store;

    S3StoreTask(final boolean s3Store) {
        this.s3Store = s3Store;
    }

    @Override
    public void run() {
        final String[] sections = Settings.flowKeys();
        final String key = Settings.defaultPath();
        final Settings settings = new Settings();
        settings.load(key);

        final Boolean s3storage = settings.getS3Store();
        final boolean saveNecessary;
        // A save is needed when no value is stored yet or when the stored value differs from the
        // new one.
        saveNecessary = s3storage == null || s3storage != s3Store;
        if (sections == null || !saveNecessary) {}
        else {
            settings.putBoolean("Logon", "s3store", s3Store);
            Settings.save(settings, key);
        }
    }
}
