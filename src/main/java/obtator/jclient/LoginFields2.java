/*
 * Declares access to the login field flags and to the username.
 */
package obtator.jclient;

public interface LoginFields2 {
    boolean isValid();

    boolean isSaved();

    boolean isRemembered();

    String getUsername();

    void setUsername(String str);
}
