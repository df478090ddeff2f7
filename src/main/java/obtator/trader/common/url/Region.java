package obtator.trader.common.url;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import obtator.feature.configure.language.LocalizedStrings;
import obtator.jutils.AppFlags;

/**
 * Class represents possible regions.
 * Each region has own code, display name, server host and port
 * and the web host used by particular region.
 *
 */
public class Region {
	/**
	 * Shared by several internal, development and QA regions, so those regions differ only by port
	 * and code.
	 */
	private static final String DCGW_HOST_ID = "gw100.internal.example";
	private static final String SHUFW_HOST_ID = "fw1.internal.example";
    public static final Set<String> INTERNAL_SERVER_NAMES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(DCGW_HOST_ID, SHUFW_HOST_ID)));
	private static final String US_HOST = "www.vendor.example";
	private static final String HK_HOST = "www.vendor-hk.example";
	private static final String UK_HOST = "www.vendor-uk.example";

	/**
	 * Public regions use the short constructor: not internal, certificate checked.
	 */
	public static final Region US = new Region("us", "America", "gdc1.gateway.example", 4000, US_HOST);
	public static final Region SWITZERLAND = new Region("ch", "Europe", "zdc1.gateway.example", 4000, UK_HOST);
	public static final Region ASIA = new Region("hk", "Asia", "hdc1.gateway.example", 4000, HK_HOST);
	public static final Region CHINA = new Region("cn", "China", "gw1.gateway-cn.example", 4000, HK_HOST);

	/**
	 * Here the web path is relative rather than a web host.
	 */
	public static final Region SATELLITE = new Region("stl", "Satellite", "misapp1.internal.example", 4000, "virt_web_ft/webpub", true, false);

	public static final Region INTERNAL = new Region("int", "Internal", "misapp1.internal.example", 4000, US_HOST, true, false);
    public static final Region INTERNAL_ASIA = new Region("inthk", "Internal-Asia", "mis101-asia.internal.example", 4000, US_HOST, true, false);
	public static final Region INTERNAL_TALLINN = new Region("inttlnprod", "Internal-Tallinn", DCGW_HOST_ID, 4000, US_HOST, true, false);
	public static final Region INTERNAL_SWITZERLAND = new Region("intch", "Internal-Switzerland", "mis101-ch.internal.example", 4000, US_HOST, true, false);
	public static final Region INTERNAL_BUDAPEST = new Region("intbud", "Internal-Budapest", SHUFW_HOST_ID, 4000, US_HOST, true, false);

	public static final Region DEVELOPMENT = new Region("dev", "Development", "dev100.internal.example", 4000, US_HOST, true, false);
	/**
	 * Same host as INTERNAL_BUDAPEST; only the port 4080 and the code differ.
	 */
	public static final Region DEVELOPMENT_BUDAPEST = new Region("devbud", "Development-Budapest", SHUFW_HOST_ID, 4080, US_HOST, true, false);
	public static final Region DEVELOPMENT_TALLINN = new Region("inttln", "Development-Tallinn", DCGW_HOST_ID, 4080, US_HOST, true, false);

	/**
	 * QA regions use port 4040.
	 */
	public static final Region QA = new Region("qa", "QA", "test100.internal.example", 4040, US_HOST, true, false);
	public static final Region QA_BUDAPEST = new Region("qabud", "QA-Budapest", SHUFW_HOST_ID, 4040, US_HOST, true, false);
	public static final Region QA_TALLINN = new Region("qatln", "QA-Tallinn", DCGW_HOST_ID, 4040, US_HOST, true, false);

	/**
	 * WAN regions use subclasses whose toString ignores the display name.
	 */
	public static final Region WAN_US = new NewYorkRegion("uswan", "WAN (US)", "192.168.40.29", 4000, US_HOST, true, false);
	public static final Region WAN_CH = new SwitzerlandRegion("chwan", "WAN (CH)", "203.0.113.1", 4000, UK_HOST, true, false);
	public static final Region WAN_HK = new HongKongRegion("hkwan", "WAN (HK)", "192.168.65.1", 4000, HK_HOST, true, false);

	/**
	 * Empty host and port 0. Its matchesHost accepts any host, and it is not part of ALL_REGIONS.
	 */
	public static final Region CUSTOM = new CustomRegion("usr", "Custom", "", 0, US_HOST);

    public static final List<Region> PUBLIC_REGIONS = Collections.unmodifiableList(Arrays.asList(US, SWITZERLAND, ASIA, CHINA));
    public static final List<Region> WAN_REGIONS = Collections.unmodifiableList(Arrays.asList(WAN_US, WAN_CH, WAN_HK));
    public static final List<Region> INTERNAL_REGIONS = Collections.unmodifiableList(Arrays.asList(INTERNAL, INTERNAL_ASIA, INTERNAL_BUDAPEST, INTERNAL_SWITZERLAND, INTERNAL_TALLINN, SATELLITE));
    public static final List<Region> DEV_REGIONS = Collections.unmodifiableList(Arrays.asList(DEVELOPMENT, DEVELOPMENT_BUDAPEST, DEVELOPMENT_TALLINN, QA, QA_BUDAPEST, QA_TALLINN));
    /**
     * All predefined regions except the custom one.
     */
    public static final Collection<Region> ALL_REGIONS;
    static {
        // Insertion order is kept: public, WAN, internal, then development and QA.
        Collection<Region> allRegions = new LinkedHashSet<Region>();
        allRegions.addAll(PUBLIC_REGIONS);
        allRegions.addAll(WAN_REGIONS);
        allRegions.addAll(INTERNAL_REGIONS);
        allRegions.addAll(DEV_REGIONS);
        ALL_REGIONS = Collections.unmodifiableCollection(allRegions);
    }
	public static final List<Region> TALLINN_REGIONS = Collections.unmodifiableList(Arrays.asList(INTERNAL_TALLINN, DEVELOPMENT_TALLINN, QA_TALLINN));

	private final String code;
	private final String displayName;
	private final String host;
	private final HostMatcher hostPattern;
	private final int port;
	private final String path;
	private final boolean internal;
	private final boolean checkCertificate;

	public String getCode() {
		return code;
	}

	public boolean isInternal() {
		return internal;
	}

	/**
	 * Host "h" with port 4000 gives "h:4000"; CUSTOM gives ":0".
	 */
	public String getHostAndPort() {
		return host + ':' + port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public boolean isCheckCertificate() {
		return checkCertificate;
	}

    /**
     * Creates a non-internal region.
     *
     * @param code the code of the region
     * @param displayName the name shown when no localized name exists
     * @param host the region server host
     * @param port the region server port
     * @param path the web path of the region
     */
    private Region(String code, String displayName,
                   String host, int port,
                   String path)
    {
        this(code, displayName, host, port, path, false, true);
    }

    /**
     * @param code the code of the region
     * @param displayName the name shown when no localized name exists
     * @param host the region server host
     * @param port the region server port
     * @param path the web path of the region
     * @param internal <code>true</code> for internal regions
     * @param checkCertificate the value returned by {@link #isCheckCertificate()}
     */
    private Region(String code, String displayName, String host, int port, String path, boolean internal, boolean checkCertificate) {
		this.code = code;
		this.displayName = displayName;
		this.host = host;
        // Built only for hosts HostMatcher allows. Otherwise matching uses exact equality alone.
        hostPattern = HostMatcher.isAllowed(host) ? new HostMatcher(host, null) : null;
		this.port = port;
		this.path = path;
		this.internal = internal;
		this.checkCertificate = checkCertificate;
	}

	/**
	 * Tells whether the given host belongs to this region.
	 *
	 * @param host the host to check
	 * @return <code>true</code> if the host matches this region
	 */
	public boolean matchesHost(String host) {
        // The host must be non-null. Pattern matching applies only while a root is set.
        return host.equals(this.host)
                || (BaseUrl.getRoot() != null && hostPattern != null && HostMatcher.matchesHost(hostPattern, host));
	}

    @Override
	public boolean equals(Object obj) {
		// With a null root, any two regions are equal. With a root set, regions with equal codes
		// are equal, or both codes empty.
		if (BaseUrl.getRoot() == null) {
			return obj instanceof Region;
		}
		return this == obj
				|| (obj instanceof Region && AppFlags.equalsOrBothEmpty(code, ((Region) obj).code));
	}

    @Override
    public String toString() {
        // Looks up "Region_" + code, e.g. "Region_us". Falls back to the display name.
        return LocalizedStrings.getStringWithFallback("Region_" + code, displayName);
	}

	/**
	 * Token constructors let package subclasses reach the private constructors. Subclasses pass
	 * null.
	 */
	Region(String code, String displayName, String host, int port, String path, boolean internal, boolean checkCertificate, NewYorkRegion token) {
		this(code, displayName, host, port, path, internal, checkCertificate);
	}

	Region(String code, String displayName, String host, int port, String path, NewYorkRegion token) {
		this(code, displayName, host, port, path);
	}
}
