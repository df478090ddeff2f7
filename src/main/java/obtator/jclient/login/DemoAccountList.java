/*
 * Interface that gives the stored demo account names as an iterable.
 */
package obtator.jclient.login;

/**
 * The demo accounts Settings stores in its "demo" section, numbered from 1.
 */
public interface DemoAccountList {

   Iterable<String> getAccounts();
}
