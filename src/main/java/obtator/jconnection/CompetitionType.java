package obtator.jconnection;

import trader.common.TraderIcons;
import obtator.trader.common.ResourceKeys;
import obtator.trader.common.tag.ActionTag;
import obtator.trader.common.tag.ServerTags;

/**
 * Types of competition
 * <ul>
 *  <li> 1) Competition on the initial login.
 *  <li> 2) Competition on reconnect.
 *  <li> 3) Competition with a read-only session.
 *  <li> 4) Competition right after switching from read-only to read-write.
 * </ul> 
 */
public enum CompetitionType {
	COMPETION_ON_INITIAL_LOGIN(ServerTags.COMPETITION_MSG, ServerTags.COMPETITION_TITLE, ServerTags.CONTINUE_LOGIN_CAPTION),
	COMPETION_ON_RECONNECT(ServerTags.COMPETITION_MSG, ServerTags.COMPETITION_TITLE, ServerTags.CONTINUE_RECONNECT_CAPTION),
	/**
	 * Only this type carries a switch-to-read-write caption. The others leave it null.
	 */
	COMPETITION_WITH_READ_ONLY(ServerTags.READ_ONLY_COMPETITION_MSG, ServerTags.READ_ONLY_COMPETITION_TITLE,
			ServerTags.READ_ONLY_CONTINUE_CAPTION, ServerTags.SWITCH_RO_TO_RW_CAPTION),
	COMPETITION_JUST_SWITCHED_RO_TO_RW(ServerTags.JUST_SWITCHED_RO_TO_RW_MSG, ServerTags.READ_ONLY_COMPETITION_TITLE,
			ServerTags.READ_ONLY_CONTINUE_CAPTION)
	
	;
	
	private final ActionTag m_msgTag; 
	private final ActionTag m_titleTag;
	/**
	 * Every type uses the same cancel caption.
	 */
	private final ActionTag m_cancelCaptionTag = ServerTags.CANCEL_CAPTION;
	private final ActionTag m_continueLoginCaptionTag;
	private final ActionTag m_swithROToRWLoginCaptionTag;

	public ActionTag msgTag() {
		return m_msgTag;
	}
	public ActionTag titleTag() {
		return m_titleTag;
	}
	public ActionTag cancelCaptionTag() {
		return m_cancelCaptionTag;
	}
	public ActionTag continueLoginCaptionTag() {
		return m_continueLoginCaptionTag;
	}
	/**
	 * Null for every type except COMPETITION_WITH_READ_ONLY.
	 */
	public ActionTag swithROToRWLoginCaptionTag() {
		return m_swithROToRWLoginCaptionTag;
	}
	/**
	 * Every type uses the same details line.
	 */
	public ActionTag detailsLineTag() {
		return ServerTags.DETAILS_LINE;
	}
	/**
	 * Every type uses the same icon.
	 */
	public TraderIcons icon() {
		return ResourceKeys.CONCURRENT_SESSION;
	}

	/**
	 * This form leaves the switch-to-read-write caption null.
	 */
	private CompetitionType(ActionTag msgTag, ActionTag titleTag, ActionTag continueLoginCaptionTag) {
		this( msgTag, titleTag, continueLoginCaptionTag, null);

	}

	private CompetitionType(ActionTag msgTag, ActionTag titleTag, ActionTag continueLoginCaptionTag, ActionTag swithROToRWLoginCaptionTag) {
		m_msgTag = msgTag;
		m_titleTag = titleTag;
		m_continueLoginCaptionTag = continueLoginCaptionTag;
		m_swithROToRWLoginCaptionTag = swithROToRWLoginCaptionTag;
	}
	
	/**
	 * Returns type of competition based on specified parameteres.
	 * 
	 * @param reconnect <code>true</code> if reconnect
	 * @param readOnly <code>true</code> if readOnly
	 * @param isJustSwitchedRoToRw <code>true</code> if ReadOnly to ReadWrite
	 * @return type of competition
	 */
	
	static public CompetitionType typeByParams(boolean reconnect, boolean readOnly, boolean isJustSwitchedRoToRw) {
		// With a config key the checks run in priority order: read-only first, then just switched
		// to read-write, then reconnect, and otherwise initial login.
		final String configKey = ConnectionSettings.getConfigKey();
		boolean condition = readOnly;
		if (configKey != null) {
			if (condition) {
				return COMPETITION_WITH_READ_ONLY;
			}
			condition = isJustSwitchedRoToRw;
		}

		if (configKey != null) {
			if (condition) {
				return COMPETITION_JUST_SWITCHED_RO_TO_RW;
			}
			condition = reconnect;
		}

		if( condition )
			return COMPETION_ON_RECONNECT;
		else
			return COMPETION_ON_INITIAL_LOGIN;
	}
}
