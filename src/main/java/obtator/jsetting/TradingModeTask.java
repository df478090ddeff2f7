/*
 * Writes the selected trading mode to the "tradingMode" key of the "Logon" section through an
 * IniSetting created with "l" as its default, then saves the owner's profile; a failed load stops
 * before any change.
 */
package obtator.jsetting;

final class TradingModeTask implements Runnable
{
	TradingModeTask(String owner, String selection)
	{
		m_owner = owner;
		m_selection = selection;
	}

	public void run()
	{
		Settings settings = new Settings();

		String m_app_profile = m_owner;
		boolean isLoad = settings.loadFile(m_app_profile);

		if (!isLoad)
			return;

		String key = "tradingMode";

		IniSetting ini = new IniSetting(settings, "Logon", key, "l");
		ini.setValue(m_selection);

		Settings.save(settings, m_app_profile);
	}

	private final String m_owner;
	private final String m_selection;
}
