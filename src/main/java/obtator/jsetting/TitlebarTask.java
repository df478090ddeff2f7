/*
 * Stores the title-bar choice as a boolean in the "Logon" section of the owner's profile, under
 * the key Settings.getIbisValue returns for "os_titlebar"; it returns without saving if the
 * settings arguments are null or the load fails.
 */
package obtator.jsetting;

final class TitlebarTask implements Runnable
{
	TitlebarTask(String owner, boolean selection)
	{
		m_owner = owner;
		m_selection = selection;
	}

	public void run()
	{
		String [] args = Settings.getSettingsArgs();
		Settings settings = new Settings();

		String app_profile = m_owner;
		boolean isLoad = settings.loadFile(app_profile);

		if (args == null)
			return;
		if (!isLoad
		)
			return;

		settings.setBoolean("Logon",
				Settings.getIbisValue("os_titlebar"),
				m_selection);

		Settings.save(settings, app_profile);
	}

	private final String m_owner;
	private final boolean m_selection;
}
