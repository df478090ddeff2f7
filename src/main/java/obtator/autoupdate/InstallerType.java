package obtator.autoupdate;

/**
 * Only LEGACY is not an install4j type. The white-label values count both as standalone or
 * updatable and as white-labeled.
 */
public enum InstallerType
{
    INSTALL4J_STANDALONE("standalone", true),
    INSTALL4J_UPDATABLE("updatable", true),
    INSTALL4J_STANDALONE_WHITE_LABEL("standalone-white-label", true),
    INSTALL4J_UPDATABLE_WHITE_LABEL("updatable-white-label", true),
    LEGACY("legacy", false);
    
    private static final String INSTALL4J_TYPE_KEY = "install4jType";

    private final String m_value;
    private final boolean m_install4jType;

    private InstallerType(final String value, final boolean install4JType)
    {
        m_value = value;
        m_install4jType = install4JType;
    }
    
    public String value()
    {
        return m_value;
    }
        
    /**
     * The install4jType property must equal a value string exactly. A missing property or a
     * different case, e.g. "Standalone", gives LEGACY.
     */
    public static InstallerType getInstance()
    {
        InstallerType returnValue = LEGACY;
        final String instanceType = System.getProperty(INSTALL4J_TYPE_KEY);

        for (final InstallerType value : InstallerType.values())
        {
            if (value.value().equals(instanceType))
            {
                returnValue = value;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Method returns true only for the INSTALL4J_STANDALONE & INSTALL4J_STANDALONE_WHITE_LABEL types.
     *
     * @return true if the installer installed in standalone mode else false.
     */
    public boolean isInstall4jStandalone()
    {
        return this == INSTALL4J_STANDALONE || this == INSTALL4J_STANDALONE_WHITE_LABEL;
    }

    /**
     * @return true if the installer installed in updatable mode.
     */
    public boolean isInstall4jUpdatable()
    {
        return this == INSTALL4J_UPDATABLE || this == INSTALL4J_UPDATABLE_WHITE_LABEL;
    }

    /**
     * @return true if the installer is white labeled false otherwise.
     */
    public boolean isInstall4jWhiteLabeled()
    {
        return this == INSTALL4J_STANDALONE_WHITE_LABEL || this == INSTALL4J_UPDATABLE_WHITE_LABEL;
    }

    /**
     * @return true if the installer installed in any of the standalone/updatable mode else false.
     */
    public boolean isInstall4jType()
    {
        return m_install4jType;
    }
}
