/*
 * Stores a browser command line in the "browser" section of the owner's settings profile. run
 * loads the profile and stops if the settings arguments are null or the load failed. It then
 * writes the command under a platform key picked by the first platform check that matches, in the
 * order Linux, Windows, Mac, Mac OS X, and saves.
 */
package obtator.jsetting;

final class BrowserTask implements Runnable
{
	BrowserTask(String owner, String commandLine)
	{
		m_owner = owner;
		m_commandLine = commandLine;
	}

	public void run()
	{
		String [] args = Settings.getSettingsArgs();
		Settings settings = new Settings();

		String app_profile = m_owner;
		boolean isLoad = settings.loadFile(app_profile);

		if (args == null)
			return;
		if (!isLoad)
			return;

		boolean isPlatform = obtator.jutils.AppFlags.isLinux();
		if (isPlatform)
		{
			settings.setString("browser", "linux_browser", m_commandLine);
			Settings.save(settings, app_profile);
			return;
		}

		isPlatform = obtator.jutils.AppFlags.isWindows();
		if (isPlatform)
		{
			settings.setString("browser", "win_browser", m_commandLine);
			Settings.save(settings, app_profile);
			return;
		}

		isPlatform = obtator.jutils.AppFlags.isMac();
		if (isPlatform)
		{
			settings.setString("browser", "mac_browser", m_commandLine);
			Settings.save(settings, app_profile);
			return;
		}

		// Reached only when none of the earlier checks matched; the profile is still saved below
		// even if this check fails too, with nothing changed.
		isPlatform = obtator.jutils.AppFlags.isMacOsX();

		if (isPlatform)
			settings.setString("browser", "mac_browser", m_commandLine);
		Settings.save(settings, app_profile);
	}

	private final String m_owner;
	private final String m_commandLine;
}
