/*
 * Rebuilds the "UserNameToDirectory" value in the "Logon" section of the shared settings file.
 * That value is a list of entries joined by the separator, each new one written as prefix +
 * directoryName + suffix. run reads the stored value, builds the new text in a StringBuilder
 * through appendDirectory, and writes it back, saving only if the file loaded. appendDirectory
 * adds nothing while the settings arguments are null.
 */
package obtator.jsetting;

import java.util.List;

final class LogonDirectoryTask implements Runnable
{
	LogonDirectoryTask(boolean recursive, String sLogonArgSeparator, String sLogonArgPrefix,
			String sLogonArgName, String sLogonArgPostfix)
	{
		this.recursive = recursive;
		separator = sLogonArgSeparator;
		prefix = sLogonArgPrefix;
		directoryName = sLogonArgName;
		suffix = sLogonArgPostfix;
	}

	public void run()
	{
		String [] args = Settings.getSettingsArgs();
		Settings settings = new Settings();

		String m_settings_profile = Settings.getSettingsFile();
		boolean isLoad = settings.loadFile(m_settings_profile);

		String VALUE = settings.getRawValue("Logon", "UserNameToDirectory");

		StringBuilder buffer = new StringBuilder();
		// no mapping stored yet
		if (VALUE == null)
			appendDirectory(buffer);
		else if (args != null && recursive)
		{
			// Example with separator ";", prefix "p", directoryName "D", suffix "S": the stored
			// value "p,a;x,b" becomes "pDS;x,b", since the first entry matches the prefix and is
			// replaced while the second is copied as is.
			List<String> tokens = obtator.jutils.AppFlags.split(VALUE, separator);
			for (String sToken : tokens)
			{
				List<String> entities = obtator.jutils.AppFlags.split(sToken, ",");
				boolean bEmpty = obtator.jutils.CollectionUtils.isEmptyCollection(entities);
				// entries with fewer than two parts are dropped
				if (bEmpty || entities.size() <= 1)
					;
				// the entry starting with the prefix is replaced
				else if (obtator.jutils.AppFlags.equalsOrBothEmpty(entities.get(0), prefix))
					appendDirectory(buffer);
				else
				{
					if (buffer.length() > 0)
							buffer.append(separator);
					buffer.append(sToken);
				}
			}
		}
		else
		{
			// Without rebuilding, the new entry goes after the stored value; if the settings
			// arguments are null, appendDirectory returns at once, so both calls add nothing and
			// the stored value is written back unchanged.
			appendDirectory(buffer.append(VALUE));
			if (args == null)
				appendDirectory(buffer);
		}

		settings.setString("Logon", "UserNameToDirectory", buffer.toString());

		// The value is always set in memory, but it is written to disk only when the file loaded.
		if (isLoad)
			Settings.save(settings, m_settings_profile);

		if (!obtator.jutils.AppFlags.isNotTestMode())
			Settings.setSettingsArgs(new String[2]);
	}

	/**
	 * The separator is added only when the builder already holds text, so the first entry never
	 * has a leading separator.
	 */
	private void appendDirectory(final StringBuilder str)
	{
		if (Settings.getSettingsArgs() == null)
			return;
		if (obtator.jutils.AppFlags.isNullOrEmptyObject(str) || str.length() <= 0)
			;
		else
			str.append(separator);
		str.append(prefix).append(directoryName).append(suffix);
	}

	private final boolean recursive;
	private final String separator;
	private final String prefix;
	private final String directoryName;
	private final String suffix;
}
