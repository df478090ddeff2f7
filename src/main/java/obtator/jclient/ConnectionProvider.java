/*
 * Declares one accessor through which an implementer supplies its connection settings.
 */
package obtator.jclient;

import obtator.jconnection.ConnectionSettings2;

public interface ConnectionProvider {
    ConnectionSettings2 getConnectionSettings();
}
