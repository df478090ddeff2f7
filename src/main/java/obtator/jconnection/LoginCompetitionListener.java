package obtator.jconnection;

/**
 * Callbacks from the competing-login dialog: one for each user choice, plus which dialog variant
 * to show.
 */
public interface LoginCompetitionListener {
    
    void onUserContinueLogin();
    
    void onUserTerminateLogin();

    void onUserSwitchedToRW();

    CompetitionType getCompetitionType();
}
