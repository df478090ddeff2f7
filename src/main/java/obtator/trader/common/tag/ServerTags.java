/*
 * Constants of ActionTags for the login and connection dialogs. Each key is passed unchanged to
 * I18n, so changing a constant's string changes which text is looked up, and two constants with
 * the same string would show the same text.
 */
package obtator.trader.common.tag;

/**
 * Captions, titles and messages of the login and connection dialogs. Each constant's language key
 * is its own name.
 */
public final class ServerTags {
    /**
     * CANCEL and CANCEL_CAPTION are separate keys, so each can be translated differently.
     */
    public static final ActionTag CANCEL = new ActionTag("CANCEL");
    public static final ActionTag CANCEL_CAPTION = new ActionTag("CANCEL_CAPTION");
    public static final ActionTag CLOSE = new ActionTag("CLOSE");
    /**
     * COMPETITION_MSG and COMPETITION_TITLE are a message and title pair; the
     * READ_ONLY_COMPETITION pair below mirrors it.
     */
    public static final ActionTag COMPETITION_MSG = new ActionTag("COMPETITION_MSG");
    public static final ActionTag COMPETITION_TITLE = new ActionTag("COMPETITION_TITLE");
    /**
     * The continue captions for login and for reconnect are separate keys.
     */
    public static final ActionTag CONTINUE_LOGIN_CAPTION = new ActionTag("CONTINUE_LOGIN_CAPTION");
    public static final ActionTag CONTINUE_RECONNECT_CAPTION = new ActionTag("CONTINUE_RECONNECT_CAPTION");
    public static final ActionTag DETAILS_LINE = new ActionTag("DETAILS_LINE");
    public static final ActionTag DOWNLOADING = new ActionTag("DOWNLOADING");
    public static final ActionTag EXIT = new ActionTag("EXIT");
    /**
     * The DISASTER tags are listed alphabetically, so FOURTH comes before SECOND; their order here
     * says nothing about how they are used.
     */
    public static final ActionTag FIRST_DISASTER_TAG = new ActionTag("FIRST_DISASTER_TAG");
    public static final ActionTag FOURTH_DISASTER_TAG = new ActionTag("FOURTH_DISASTER_TAG");
    public static final ActionTag HELP = new ActionTag("HELP");
    public static final ActionTag JUST_SWITCHED_RO_TO_RW_MSG = new ActionTag("JUST_SWITCHED_RO_TO_RW_MSG");
    /**
     * The LOGIN_RETRY, RECONNECT, SECURITY_CARD and SMS groups each pair a title key with a
     * message or text key.
     */
    public static final ActionTag LOGIN_RETRY_MESSAGE = new ActionTag("LOGIN_RETRY_MESSAGE");
    public static final ActionTag LOGIN_RETRY_TITLE = new ActionTag("LOGIN_RETRY_TITLE");
    public static final ActionTag OK = new ActionTag("OK");
    public static final ActionTag READ_ONLY_ACTION_CAPTION = new ActionTag("READ_ONLY_ACTION_CAPTION");
    public static final ActionTag READ_ONLY_COMPETITION_MSG = new ActionTag("READ_ONLY_COMPETITION_MSG");
    public static final ActionTag READ_ONLY_COMPETITION_TITLE = new ActionTag("READ_ONLY_COMPETITION_TITLE");
    public static final ActionTag READ_ONLY_CONTINUE_CAPTION = new ActionTag("READ_ONLY_CONTINUE_CAPTION");
    public static final ActionTag READ_ONLY_NOTICE = new ActionTag("READ_ONLY_NOTICE");
    public static final ActionTag RECONNECT = new ActionTag("RECONNECT");
    public static final ActionTag RECONNECT_AFTER_DATA_REQUEST_MESSAGE = new ActionTag("RECONNECT_AFTER_DATA_REQUEST_MESSAGE");
    public static final ActionTag RECONNECT_MESSAGE = new ActionTag("RECONNECT_MESSAGE");
    public static final ActionTag RECONNECT_TITLE = new ActionTag("RECONNECT_TITLE");
    public static final ActionTag RETRY = new ActionTag("RETRY");
    public static final ActionTag SECOND_DISASTER_TAG = new ActionTag("SECOND_DISASTER_TAG");
    public static final ActionTag SECURITY_CARD_TEXT = new ActionTag("SECURITY_CARD_TEXT");
    public static final ActionTag SECURITY_CARD_TITLE = new ActionTag("SECURITY_CARD_TITLE");
    public static final ActionTag SMS_CODE_SENT = new ActionTag("SMS_CODE_SENT");
    public static final ActionTag SMS_INSTRUCTIONS = new ActionTag("SMS_INSTRUCTIONS");
    public static final ActionTag SMS_TITLE = new ActionTag("SMS_TITLE");
    public static final ActionTag SWITCH_RO_TO_RW_CAPTION = new ActionTag("SWITCH_RO_TO_RW_CAPTION");
    public static final ActionTag SYSTEM_STATUS_LINK = new ActionTag("SYSTEM_STATUS_LINK");
    /**
     * The numbered keys are looked up exactly like the named ones, with the string used as it
     * stands.
     */
    public static final ActionTag TAG_14 = new ActionTag("TAG_14");
    public static final ActionTag TAG_15 = new ActionTag("TAG_15");
    public static final ActionTag TAG_16 = new ActionTag("TAG_16");
    public static final ActionTag TAG_17 = new ActionTag("TAG_17");
    public static final ActionTag TAG_18 = new ActionTag("TAG_18");
    public static final ActionTag TAG_19 = new ActionTag("TAG_19");
    public static final ActionTag TAG_20 = new ActionTag("TAG_20");
    public static final ActionTag TAG_22 = new ActionTag("TAG_22");
    public static final ActionTag TAG_23 = new ActionTag("TAG_23");
    public static final ActionTag THIRD_DISASTER_TAG = new ActionTag("THIRD_DISASTER_TAG");

    /**
     * The private constructor prevents instances; the class only holds constants.
     */
    private ServerTags() {
    }
}
