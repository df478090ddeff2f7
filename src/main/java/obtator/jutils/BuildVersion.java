/*
 * Parses and holds a four-part version of the form major.minor.micro_build, orders versions field
 * by field, and prints them back in that form. The string constructor reads the build from the
 * part after the first underscore and the other three from the dot-separated part before it. Any
 * missing or non-numeric part becomes 0 through parseOrDefault. equals defers to compareTo, and
 * hashCode mixes the same four fields, so equal versions hash alike.
 */
package obtator.jutils;

public class BuildVersion
implements 
	Comparable<BuildVersion> {
	
	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	public int getMicro() {
		return micro;
	}
	
	public int getBuild() {
		return build;
	}

	//-------------------------------------------------------------
	private int major;
	private int minor;
	private int micro;
	private int build;
	//-------------------------------------------------------------
	public BuildVersion(int major, int minor, int micro, int build) {
		this.major = major;
		this.minor = minor;
		this.micro = micro;
		this.build = build;
	}
	
	//-------------------------------------------------------------
	public BuildVersion(String version) {
		// A null string leaves all four fields at 0.
		if (version == null) return;
		String[] buildSplit = version.split("_");
		String[] verSplit = null;
		// For "3.4.5_6" the split gives ["3.4.5", "6"], so build is 6 and only "3.4.5" is split on
		// dots; text after a second underscore is ignored.
		if (buildSplit != null && buildSplit.length >= 2) {
			build = parseOrDefault(buildSplit[1], 0);
			verSplit = buildSplit[0].split("\\.");
		} else {
			verSplit = version.split("\\.");
		}
		if (verSplit != null) {
			int curVer = 0;
			// Each token is read only if it exists, so "3" yields major 3 while minor and micro
			// get a null token that parses to 0; tokens past the third are ignored.
			String curToken = verSplit.length > curVer ? verSplit[curVer++] : null;
			major = parseOrDefault(curToken, 0);
			curToken = verSplit.length > curVer ? verSplit[curVer++] : null;
			minor = parseOrDefault(curToken, 0);
			curToken = verSplit.length > curVer ? verSplit[curVer++] : null;
			micro = parseOrDefault(curToken, 0);
		}
	}
	
	//-------------------------------------------------------------
	public boolean isPositive() {
		// Only major is checked, so "0.9.9_9" is not positive.
		return (major > 0);
	}
	
	//-------------------------------------------------------------
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + major;
		result = prime * result + minor;
		result = prime * result + micro;
		result = prime * result + build;
		return result;
	}
	
	//-------------------------------------------------------------
	@Override
	public boolean equals(Object obj) {
		
		// handle degenerate cases
		if (this == obj) {
			return (true);
		}
		
		if ((obj == null) ||
				(getClass() != obj.getClass())) {
			return (false);
		}

		// do a deeper check
		return (compareTo((BuildVersion)obj) == 0);
	}

	//-------------------------------------------------------------
	@Override
	public int compareTo(BuildVersion ver) {
		
		if (this.getMajor() != ver.getMajor()) {
			// The first field that differs decides, and its difference gives the sign; major 3
			// against 5 returns -2.
			return (this.getMajor() - ver.getMajor());
		} else if (this.getMinor() != ver.getMinor()) {
			return (this.getMinor() - ver.getMinor());
		} else if (this.getMicro() != ver.getMicro()) {
			return (this.getMicro() - ver.getMicro());
		} else if (this.getBuild() != ver.getBuild()) {
			return (this.getBuild() - ver.getBuild());
		} else {
			return (0);
		}
	}

	//-------------------------------------------------------------
	public boolean isAtLeast(BuildVersion ver) {
		// True when this version is equal to or later than the argument.
		return (compareTo(ver) >= 0);
	}

	//-------------------------------------------------------------
	@Override
	public String toString() {
		// All four parts are always printed, so a version parsed from "3" prints as "3.0.0_0".
		return (Integer.toString(major) + 
				"." + minor + "." + micro + "_" + build );
	}

	//=============================================================
	// HELPERS
	//=============================================================
	private static int parseOrDefault(String number, int defaultValue) {
		try {
			if (number != null) number = number.trim();
			// Integer.parseInt throws NumberFormatException on null as well, so null, "" and "7a"
			// all return the default, while " 7 " is trimmed to 7.
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			// not a number, fall back to the default
		}
		return (defaultValue);
	}

	//=============================================================
	// STATICS
	//=============================================================
	//-------------------------------------------------------------
	public static BuildVersion current() {
		// Parses the running JVM's java.version property; a missing property gives 0.0.0_0 through
		// the null path.
		return (new BuildVersion(System.getProperty("java.version")));
	}
}
