/*
 * Tracks whether the second-factor notice or the plain notice still needs showing, plus flags that
 * decide whether the state is written back. Only the shown flag survives saving: parse and
 * serialize round-trip it as a boolean string, while secondFactor is set at runtime through apply.
 * Every mutator marks the state modified, and hasAdInfo reports that flag.
 */
package obtator.jclient;

/**
 * Second-factor notice state of the client (ini Logon/dsaAdInfo): whether the session uses a
 * second factor, whether the notice was already shown, and whether the state awaits saving.
 */
public class ClientState {
	/**
	 * Shared constants: DEFAULT needs the plain notice, DISMISSED needs none, and
	 * SMS_AUTHENTICATION needs the second-factor notice.
	 */
	public static final ClientState DEFAULT = new ClientState();
	public static final ClientState DISMISSED = new ClientState(false, true);
	public static final ClientState SMS_AUTHENTICATION = new ClientState(true, false);

	private boolean secondFactor;
	private boolean shown;
	private boolean online;
	private boolean modified;

	public ClientState() {
	}

	private ClientState(boolean secondFactor, boolean shown) {
		this.secondFactor = secondFactor;
		this.shown = shown;
	}

	/**
	 * Reads the saved ini value; null gives a state whose notice was never shown. A state read
	 * from the settings file is saved back to it.
	 */
	public static ClientState parse(String text) {
		// Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1" or null
		// give false.
		ClientState state = new ClientState(false, Boolean.parseBoolean(text));
		state.online = true;
		return state;
	}

	public String serialize() {
		return Boolean.toString(shown);
	}

	/**
	 * Flags are ORed in, so apply can set secondFactor or shown but never clear them. It always
	 * marks the state modified, even when nothing changed.
	 */
	public void apply(ClientState other) {
		secondFactor |= other.secondFactor;
		shown |= other.shown;
		modified = true;
	}

	/**
	 * Called once the notice was added again: it now counts as shown.
	 */
	public void refresh() {
		markSecondFactorShown();
	}

	/**
	 * Example: with secondFactor true and shown false this returns true. Once
	 * markSecondFactorShown runs, both this method and isNoticeRequired return false.
	 */
	public boolean isSecondFactorRequired() {
		return secondFactor && !shown;
	}

	/**
	 * The notice for a login without a second factor, until it was shown once.
	 */
	public boolean isNoticeRequired() {
		return !secondFactor && !shown;
	}

	public void markSecondFactorShown() {
		shown = true;
		modified = true;
	}

	/** Only the state read from the settings file or of a session that went online is saved. */
	public boolean isAvailable() {
		return online;
	}

	/** The shared constants are never saved. */
	public boolean isValid() {
		return this != DEFAULT && this != DISMISSED && this != SMS_AUTHENTICATION;
	}

	public boolean hasAdInfo() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
