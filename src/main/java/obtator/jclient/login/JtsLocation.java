/*
 * Resolves exactly one unlabeled, unselected profile at the Jts directory built from the given
 * path.
 */
package obtator.jclient.login;

final class JtsLocation extends SettingsLocation{

    @Override
    public SettingsProfile[] resolve(String path) {
        SettingsProfile sp = new SettingsProfile(SettingsLocation.directoryFor(path, JTS_DIR_NAME));
        return new SettingsProfile[]{sp};
    }
}
