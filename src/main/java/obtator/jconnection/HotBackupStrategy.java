package obtator.jconnection;

/**
 * on() is true for ON and SINGLE_HOST. Only ON reports a nonzero backupsCount, which is 2.
 */
public enum HotBackupStrategy {
    
    /**
     * Hot backup is turned off
     */
    OFF ( false, 0 ),
    /**
     * Hot backup is on with 2 backup connections.
     */
    ON ( true, 2 ),
    /**
     * Hot backup is on with a single backup host.
     */
    SINGLE_HOST ( true, 0 );
    
    private final boolean m_on;
    private final int m_backupsCount;
    
    HotBackupStrategy(boolean m_on, int m_backupsCount) {
        this.m_on = m_on;
        this.m_backupsCount = m_backupsCount;
    }

    public boolean on() {
        return m_on;
    }

    public int backupsCount() {
        return m_backupsCount;
    }
}
