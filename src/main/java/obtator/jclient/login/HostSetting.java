/*
 * Pair of a text value and an enabled flag, set once in the constructor and only read afterwards.
 */
package obtator.jclient.login;

class HostSetting {
    private String value;
    private boolean enabled;

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public HostSetting(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    }
