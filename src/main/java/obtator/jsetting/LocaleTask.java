/*
 * Saves the selected locale under the "Locale" key of the "Logon" section in the owner's profile;
 * it does nothing when the settings arguments are null or the profile fails to load.
 */
package obtator.jsetting;

final class LocaleTask implements Runnable
{
	LocaleTask(String owner, String selection)
	{
		m_owner = owner;
		m_selection = selection;
	}

	public void run()
	{
		Settings settings = new Settings();
		String [] args = Settings.getSettingsArgs();

		String app_profile = m_owner;
		boolean isLoad = settings.loadFile(app_profile);

		if (args == null)
			return;
		if (!isLoad)
			return;

		final String VALUE = "Locale";

		settings.setString("Logon", VALUE, m_selection);

		Settings.save(settings, app_profile);
	}

	private final String m_owner;
	private final String m_selection;
}
