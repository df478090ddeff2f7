/*
 * Logon stages in declaration order, plus an ACCT_NOT_SUPPORTED outcome.
 */
package obtator.jconnection;

public enum LogonState
{
  PRELOGON, 
  LOGON, 
  FIX_SESSION_REQUEST, 
  FIX_SESSION_OPEN, 
  LOGGEDON, 
  ACCT_NOT_SUPPORTED;
}
