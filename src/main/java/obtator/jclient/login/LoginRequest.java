/*
 * Holds one user's login credentials and account details. The user, login, password, account and
 * alias strings are kept in the storage form that encryptForStorage produces, and getters reverse
 * it with decryptFromStorage. Static helpers classify user names against the demo patterns and
 * character rules, and build "S"-prefixed directory names. Almost every check reads the static
 * shared-state array on each call and picks its branch on whether that array is set. The static
 * block sets it before compiling the demo patterns that matchesDemoPattern needs.
 */
package obtator.jclient.login;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import jutils.crypt.CryptoException;
import jutils.crypt.CryptoUtil;
import obtator.iserver.ServerRegistry;
import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.ConnectionSettings2;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class LoginRequest {
	private static final String AT_SIGN = "@";

	/**
	 * Only isReserved reads this constant. The other prefix methods in this class use the literal
	 * "S", so both must change together.
	 */
	public static final String PREFIX = "S";

	/**
	 * Declared before the static requests below, which take numbers from it.
	 */
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private static final String DEMO_USER = "demouser";

	/**
	 * getPasswordForLogin cuts a short-form password to this many characters.
	 */
	private static final int MAX_PASSWORD_LENGTH = 8;

	private static final String DEMO_TWS_USER = "demo_tws";

	/**
	 * Encrypted demo_tws password, passed to decryptValue with "demo_tws" as the key phrase.
	 */
	private static final String DEMO_KEY = "5C5FDC65473B3F753DDF39DF";

	private static final String DEMO_PREFIX = "demo_";

	private static final String CRYPT_KEY_ID = "<crypt-key-id>";

	private static final String CRYPT_PASSWORD = "<crypt-password>";

	/**
	 * Built with no user name, so userName stays null and only the password is set.
	 */
	public static final LoginRequest DEMO_CREDENTIALS = new LoginRequest(null, "demouser");

	/**
	 * If decryption fails, decryptValue hands back the encrypted text, which then becomes the
	 * password.
	 */
	public static final LoginRequest DEMO = createDemoCredentials();

	/**
	 * Each entry yields the pattern at the same index in USER_PATTERNS.
	 */
	public static LoginRequest[] DEMO_USERS = {new LoginRequest("edemo", "demouser"),
			new LoginRequest("pdemo", "demouser"), new LoginRequest("fdemo", "demouser"),
			new LoginRequest("fxdemo", "demouser"), new LoginRequest("pmdemo", "demouser"),
			new LoginRequest("mcdemo", "demouser"), new LoginRequest("mdemo", "demouser"),
			new LoginRequest("aedemo", "demouser"), new LoginRequest("afdemo", "demouser"),
			new LoginRequest("afxdemo", "demouser"), new LoginRequest("sudemo", "demouser"),
			new LoginRequest("sademo", "demouser")};

	/**
	 * Sized from DEMO_USERS, so it must stay declared after that array.
	 */
	private static final Pattern USER_PATTERNS[] = new Pattern[DEMO_USERS.length];

	private String userName;

	private String loginName;

	private String password;

	private boolean demo;

	private boolean paper;

	private String accountId;

	private String tradingAccount;

	private String alias;

	private String accountCode;

	/**
	 * Stored as given, unlike the other strings.
	 */
	private String sessionToken = null;

	/**
	 * The static requests take 1 (DEMO_CREDENTIALS), 2 (DEMO) and 3 to 14 (DEMO_USERS), so the
	 * first request created later gets 15.
	 */
	private final int id = NEXT_ID.incrementAndGet();

	// Most checks take a reduced path while this is unset.
	private static AppFlags[] sharedState;

	static {
		// Checks test only the array reference for null; its single element is never read.
		setSharedState(new AppFlags[1]);
		// "edemo" becomes "^edemo\d*$", which accepts "edemo" and "edemo42" but not "edemox".
		for (int i = 0; i < DEMO_USERS.length; i++)
			USER_PATTERNS[i] = Pattern.compile((new StringBuilder()).append("^")
					.append(DEMO_USERS[i].getUserName()).append("\\d*$").toString());

	}

	/**
	 * Numbers the requests of this run, so a paused login can be resumed by number.
	 */
	public int getId() {
		return id;
	}

	public String getUserName() {
		// Each getter decrypts on every call; a null field stays null.
		return decryptFromStorage(userName);
	}

	public String getLoginName() {
		return decryptFromStorage(loginName);
	}

	public String getHashedUserName() {
		// Applies AppFlags.encodeAuthKey to the prefixed name, so user "bob" passes "Sbob".
		return AppFlags.encodeAuthKey(getPrefixedUserName());
	}

	public String getPrefixedUserName() {
		// A null user name gives "Snull", since StringBuilder appends null as that text.
		return (new StringBuilder()).append("S").append(decryptFromStorage(userName)).toString();
	}

	public String getPrefixedPassword() {
		// Built from the account id: id "U123" gives "SU123".
		return (new StringBuilder()).append("S").append(getAccountId()).toString();
	}

	public String getPrefixedAccountCode() {
		return (new StringBuilder()).append("S").append(getAccountCode()).toString();
	}

	public String getTradingAccount() {
		return decryptFromStorage(tradingAccount);
	}

	public boolean hasPrimary() {
		AppFlags sharedTemp[] = getSharedState();
		boolean temp1 = AppFlags.isNullOrEmpty(getTradingAccount());
		// With shared state set, this is true exactly when a trading account is present.
		return sharedTemp != null ? !temp1 : temp1;
	}

	/**
	 * Data directory names: the trading account for a primary login, the account code for an
	 * alternate (paper) one, else the user name; each with the "S" prefix.
	 */
	public String getPrimaryDir() {
		return getPrefixedTradingAccount();
	}

	public String getAlternateDir() {
		return getPrefixedAccountCode();
	}

	public String getDefaultDir() {
		return getPrefixedUserName();
	}

	/**
	 * Demo user names are reserved; the "S" prefix of a directory name is ignored.
	 */
	public static boolean isReserved(String name) {
		// For example, "Sedemo3" is stripped to "edemo3", which matches. The name must not be
		// null.
		return matchesDemoPattern(name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name);
	}

	/**
	 * True for a name that already is a hashed directory name (see LoginLauncher.sha1Hex).
	 */
	public static boolean isHashed(String name) {
		// Forty characters, each a lower-case letter from a to p; "Sbob" fails.
		return name.matches("[a-p]{40}");
	}

	public String getPrefixedTradingAccount() {
		return (new StringBuilder()).append("S").append(decryptFromStorage(tradingAccount))
				.toString();
	}

	public String getHashedTradingAccount() {
		return AppFlags.encodeAuthKey(getPrefixedTradingAccount());
	}

	public String getAlias() {
		return decryptFromStorage(alias);
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setTradingAccount(String accountId) {
		// Each setter stores the storage form, which the matching getter reverses.
		tradingAccount = encryptForStorage(accountId);
	}

	public void setAlias(String alias) {
		this.alias = encryptForStorage(alias);
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = encryptForStorage(accountCode);
	}

	public void setAccountId(String accountId) {
		this.accountId = encryptForStorage(accountId);
	}

	public void setLoginName(String loginName) {
		this.loginName = encryptForStorage(loginName);
	}

	public LoginRequest(String userName, String password, String sessionToken) {
		this(userName, password);
		AppFlags sharedTemp[] = getSharedState();
		this.sessionToken = sessionToken;
		// With shared state set, a non-empty token replaces the login name, while a null or empty
		// token keeps the name from the two-argument constructor.
		loginName = sharedTemp == null ? encryptForStorage(this.sessionToken)
				: AppFlags.isNullOrEmpty(this.sessionToken) ? loginName
						: encryptForStorage(this.sessionToken);
	}

	public LoginRequest(String userName, String password) {
		// The login name keeps its case while the user name is lowercased: "Bob" gives login name
		// "Bob" and user name "bob".
		loginName = encryptForStorage(userName);
		if (!AppFlags.isNullOrEmpty(userName))
			this.userName = encryptForStorage(userName.toLowerCase());
		// Only demo_tws with no password is given the stored demo password.
		if ("demo_tws".equals(userName) && AppFlags.isNullOrEmpty(password))
			password = decryptValue(userName, "5C5FDC65473B3F753DDF39DF");
		this.password = encryptForStorage(password);
	}

	public LoginRequest(LoginRequest rs) {
		// Copies the stored forms of these five fields only; account id, code, trading account,
		// alias and paper stay unset. copyFrom copies everything.
		userName = rs.userName;
		loginName = rs.loginName;
		password = rs.password;
		demo = rs.demo;
		sessionToken = rs.getSessionToken();
	}

	public boolean isSpecialUser() {
		AppFlags sharedTemp[] = getSharedState();
		String temp1 = decryptFromStorage(userName);
		boolean temp2 = "account_alpha".equals(temp1);
		if (sharedTemp != null) {
			// With shared state set, four fixed names count as special.
			temp2 = temp2 || "account_beta".equals(temp1) || "account_gamma".equals(temp1)
					|| "account_delta".equals(temp1);
		}
		return temp2;
	}

	private static final LoginRequest createDemoCredentials() {
		String password = decryptValue("demo_tws", "5C5FDC65473B3F753DDF39DF");
		return new LoginRequest("demo_tws", password);
	}

	public static final boolean isDemoUserName(String userName) {
		AppFlags sharedTemp[] = getSharedState();
		boolean temp = AppFlags.isNotEmpty(userName);
		if (sharedTemp != null) {
			// With shared state set, the "demo_" prefix is required, so "demo_tws" passes and
			// "demouser" fails.
			temp = temp && userName.startsWith("demo_");
		}
		return temp;
	}

	public String getPasswordForLogin(boolean useFullPassword) {
		AppFlags sharedTemp[] = getSharedState();
		String temp1 = decryptFromStorage(password);
		// For example, "abcdefghij" with useFullPassword false gives "abcdefgh". Eight characters
		// or fewer return whole.
		if (sharedTemp != null && !useFullPassword && AppFlags.isNotEmpty(temp1)
				&& temp1.length() > MAX_PASSWORD_LENGTH) {
			return temp1.substring(0, MAX_PASSWORD_LENGTH);
		}
		return temp1;
	}

	public String getPassword() {
		return decryptFromStorage(password);
	}

	public String getAccountId() {
		return decryptFromStorage(accountId);
	}

	public String getAccountCode() {
		return decryptFromStorage(accountCode);
	}

	public String getDisplayName() {
		AppFlags sharedTemp[] = getSharedState();
		if (sharedTemp != null) {
			// The alias comes first, then the account code for an alternate login, then the user
			// name.
			if (alias != null) {
				return decryptFromStorage(alias);
			}
			if (isAlternate()) {
				return getAccountCode();
			}
		}
		return getUserName();
	}

	public String getLoginId() {
		AppFlags sharedTemp[] = getSharedState();
		if (sharedTemp != null && isAlternate()) {
			return getAccountCode();
		}
		return getUserName();
	}

	public String getEffectiveName() {
		AppFlags sharedTemp[] = getSharedState();
		// A demo account that has an account id is named by that id; otherwise the login name is
		// used as typed.
		if (sharedTemp != null && isDemoAccount() && AppFlags.isNotEmpty(accountId)) {
			return getAccountId();
		}
		return getLoginName();
	}

	public void copyFrom(LoginRequest request) {
		// Stored forms are copied as they are, so both requests must be read under the same
		// storage key and bridge state.
		userName = request.userName;
		loginName = request.loginName;
		password = request.password;
		demo = request.demo;
		accountId = request.accountId;
		paper = request.paper;
		accountCode = request.accountCode;
		tradingAccount = request.tradingAccount;
		alias = request.alias;
		sessionToken = request.sessionToken;
	}

	public void copyAsDemo(LoginRequest request) {
		copyFrom(request);
		// Set after the copy, so it overrides the flag copied from the source.
		demo = true;
	}

	public void copyAsPaper(LoginRequest request) {
		copyFrom(request);
		paper = true;
	}

	public void setUserName(String userName) {
		AppFlags sharedTemp[] = getSharedState();
		String temp1 = userName;
		if (sharedTemp != null) {
			// One leading "S" is stripped, so "Sbob" stores "bob". The name must not be null.
			temp1 = temp1.startsWith("S") ? userName.substring(1) : userName;
		}
		this.userName = encryptForStorage(temp1);
	}

	public boolean passwordEquals(String password) {
		return AppFlags.equalsOrBothEmpty(decryptFromStorage(this.password), password);
	}

	public boolean isDemoAccount() {
		AppFlags sharedTemp[] = getSharedState();
		// A name matching a demo pattern counts even without the flag; with shared state set, the
		// demo flag alone also counts.
		boolean temp1 = matchesDemoPattern(decryptFromStorage(userName));
		if (sharedTemp != null) {
			temp1 = temp1 || isDemo();
		}
		return temp1;
	}

	public boolean isDemo() {
		return demo;
	}

	public boolean isSameAccountAsUser() {
		AppFlags sharedTemp[] = getSharedState();
		boolean temp1 = demo;
		if (sharedTemp != null) {
			// True for a demo-flagged request whose account id differs from its user name.
			temp1 = temp1 && !AppFlags.equalsOrBothEmpty(decryptFromStorage(accountId),
					decryptFromStorage(userName));
		}
		return temp1;
	}

	public boolean isDemoOnly() {
		AppFlags sharedTemp[] = getSharedState();
		boolean temp1 = isDemoAccount();
		if (sharedTemp != null) {
			// Demo by name but not by flag, such as "edemo2" from a plain constructor.
			temp1 = temp1 && !isDemo();
		}
		return temp1;
	}

	public static boolean matchesDemoPattern(String userName) {
		AppFlags sharedTemp[] = getSharedState();
		boolean flag = false;
		// Null names and an unset shared state both give false; the first matching pattern ends
		// the loop.
		if (userName != null && sharedTemp != null) {
			for (Pattern pattern : USER_PATTERNS) {
				if (pattern.matcher(userName).matches()) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	public void applyDefaultDemoPassword() {
		AppFlags sharedTemp[] = getSharedState();
		String temp1 = decryptFromStorage(userName);
		// Exact matches only: "edemo" and, with shared state, "cdemo" get "demouser", while
		// "edemo1" keeps its password.
		boolean temp2 = "edemo".equals(temp1);
		if (sharedTemp != null) {
			temp2 = temp2 || "cdemo".equals(temp1);
		}
		if (temp2) {
			password = encryptForStorage("demouser");
		}
	}

	public boolean isEdemoUser() {
		// Needs a user name, since a null one throws on startsWith.
		return decryptFromStorage(userName).startsWith("edemo");
	}

	public static boolean isFxDemo(String userName) {
		AppFlags sharedTemp[] = getSharedState();
		if (sharedTemp != null && userName == null) {
			return false;
		}
		// Accepts names starting with "fxdemo" and, with shared state, "afxdemo". Null gives false
		// when shared state is set.
		boolean temp1 = userName.startsWith("fxdemo");
		if (sharedTemp == null || temp1) {
			return temp1;
		}
		return userName.startsWith("afxdemo");
	}

	public static boolean isPlainAscii(String str, boolean ignoreEmpty) {
		AppFlags sharedTemp[] = getSharedState();
		boolean temp1 = AppFlags.isNullOrEmpty(str);
		// With shared state set, a null or empty string returns ignoreEmpty without scanning.
		if (sharedTemp != null && temp1) {
			return ignoreEmpty;
		}
		// Without shared state only one character's low bit is checked.
		for (int temp2 = sharedTemp != null ? 0 : (temp1 ? 1 : 0); temp2 < str.length(); temp2++) {
			char aChar = Character.toLowerCase(str.charAt(temp2));
			if (sharedTemp == null) {
				return (aChar & 1) != 0;
			}
			// Each lowercased character must lie from space to DEL (0x20 to 0x7F), so a tab or "é"
			// returns false.
			if (aChar < ' ' || aChar > '\177') {
				return false;
			}
		}
		return true;
	}

	public static String withSPrefix(String account) {
		AppFlags sharedTemp[] = getSharedState();
		if (sharedTemp != null && account != null && !account.startsWith("S")) {
			// For example, "U123" becomes "SU123"; "SU123" and null come back unchanged.
			return "S" + account;
		}
		return account;
	}

	private static byte[] deriveKeyBytes(String keyPhrase) throws CryptoException {
		// encryptValue and decryptValue both get their key here from the caller's phrase; the key
		// id and password arguments are fixed.
		return CryptoUtil.deriveKey(keyPhrase, "<crypt-key-id>", "<crypt-password>");
	}

	public static String decryptValue(String keyPhrase, String encrypted) {
		String result;
		try {
			byte keyBytes[] = deriveKeyBytes(keyPhrase);
			result = CryptoUtil.decrypt(CryptoUtil.toBytes(encrypted), keyBytes);
		} catch (CryptoException cex) {
			Reporter.logInfoThrowable(cex);
			// The exception is only logged, and the encrypted input itself is returned.
			result = encrypted;
		}
		return result;
	}

	public static String encryptValue(String keyPhrase, String plain) {
		String result;
		try {
			result = CryptoUtil.toText(CryptoUtil.encrypt(plain, deriveKeyBytes(keyPhrase)));
		} catch (CryptoException cex) {
			Reporter.logInfoThrowable(cex);
			// Likewise, the plain text is returned when encryption fails.
			result = plain;
		}
		return result;
	}

	private static String encryptForStorage(String plain) {
		// With the server bridge enabled, values stay plain; otherwise non-null values are
		// encrypted with ReadOnlySupport.randomKey. A value must be read under the same bridge
		// state it was written under.
		return ServerRegistry.getServerBridge().isEnabled() ? plain
				: plain == null ? null : CryptoUtil.toText(CryptoUtil.encrypt(plain,
						ReadOnlySupport.randomKey));
	}

	private static String decryptFromStorage(String value) {
		return ServerRegistry.getServerBridge().isEnabled() ? value
				: value == null ? null : CryptoUtil.decrypt(CryptoUtil.toBytes(value),
						ReadOnlySupport.randomKey);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		AppFlags sharedTemp[] = getSharedState();
		// Prints the stored forms, so with the bridge off these values appear encrypted.
		sb.append("user=").append(userName);
		boolean temp1 = demo;
		if (sharedTemp != null) {
			if (temp1) {
				sb.append(" ").append("SimulatedTradingDemoUser");
			}
			if (paper) {
				sb.append(" ").append("SimulatedTradingPaperUser");
			}
			if (AppFlags.isNotEmpty(accountId)) {
				sb.append(" d=").append(accountId);
			}
			temp1 = AppFlags.isNotEmpty(accountCode);
		}
		if (temp1) {
			sb.append(" p=").append(accountCode);
		}
		return sb.toString();
	}

	public static boolean isValidLoginChars(String userName) {
		AppFlags sharedTemp[] = getSharedState();
		// With shared state set, the name needs one or more letters, digits, dots or underscores:
		// "bob_1" passes and "bob-1" fails.
		boolean flag = userName.matches("[a-zA-Z0-9._]+");
		return sharedTemp != null ? flag : !flag;
	}

	public static boolean isValidSimpleName(String userName) {
		// An optional "S" followed by 1 to 9 such characters: "Sbob" passes, and a 10-character
		// name fails.
		return userName.matches("^S?[a-zA-Z0-9._]{1,9}$");
	}

	public static boolean isValidEmail(String email) {
		AppFlags sharedTemp[] = getSharedState();
		// Neither side admits "@", so the address holds exactly one. With shared state set, the
		// whole address is also capped at 63 characters.
		boolean flag = email.matches("^[\\x20-\\x3F\\x41-\\x7F]+@[a-zA-Z0-9.-]+$");
		if (sharedTemp == null) {
			return flag;
		}
		return flag && email.length() <= 63;
	}

	public static boolean isValidPasswordChars(String password) {
		AppFlags sharedTemp[] = getSharedState();
		// Allows 1 to 63 characters from space to DEL, except "@". With shared state set, there is
		// also no double space and no leading or trailing space, so "a b" passes and " ab" fails.
		boolean temp1 = password.matches("[\\x20-\\x3F\\x41-\\x7F]{1,63}");
		if (sharedTemp == null) {
			return temp1;
		}
		return temp1 && !password.contains("  ") && !password.startsWith(" ")
				&& !password.endsWith(" ");
	}

	public String getAliasOrNull() {
		AppFlags sharedTemp[] = getSharedState();
		String temp1 = alias;
		if (sharedTemp != null) {
			// With shared state set, an empty stored alias gives null; otherwise the alias is
			// decrypted.
			if (!AppFlags.isNotEmpty(temp1)) {
				return null;
			}
			temp1 = getAlias();
		}
		return temp1;
	}

	public void replaceAlias(String userName) {
		AppFlags sharedTemp[] = getSharedState();
		String temp1 = alias;
		if (sharedTemp != null) {
			if (AppFlags.isNullOrEmpty(temp1)) {
				// Moves the stored user name into the alias as is, so getAlias then returns the
				// old user name. An alias already set is kept, and only a warning is logged.
				alias = this.userName;
				this.userName = encryptForStorage(userName);
				return;
			}
			temp1 = "Trying to replace alias for real name in user credentails that already have alias set, ignore.";
		}
		Reporter.logWarning(temp1);
	}

	public static boolean containsAtSign(String value) {
		AppFlags sharedTemp[] = getSharedState();
		// With shared state set, null gives false.
		if (sharedTemp != null && value == null) {
			return false;
		}
		return value.contains("@");
	}

	public boolean hasSessionToken() {
		return sessionToken != null;
	}

	public boolean isSameUser(LoginRequest rs) {
		AppFlags sharedTemp[] = getSharedState();
		if (sharedTemp == null) {
			return getSessionToken().equals(rs.getSessionToken());
		}
		// Matching non-null session tokens decide first. Otherwise decrypted user names are
		// compared, and a null request or null user name gives false.
		if (sessionToken != null && rs != null && rs.getSessionToken() != null
				&& sessionToken.equals(rs.getSessionToken())) {
			return true;
		}
		if (rs == null || rs.getUserName() == null) {
			return false;
		}
		return rs.getUserName().equals(getUserName());
	}

	public static void setSharedState(AppFlags state[]) {
		// Every instance reads this on each call, so a change affects all of them at once.
		sharedState = state;
	}

	public static AppFlags[] getSharedState() {
		return sharedState;
	}

	public boolean hasAnyIdentity() {
		AppFlags sharedTemp[] = getSharedState();
		boolean temp1 = AppFlags.isNullOrEmpty(userName);
		if (sharedTemp != null) {
			// With shared state set, both the user name and the password must be present.
			temp1 = temp1 || AppFlags.isNullOrEmpty(password);
		}
		return !temp1;
	}

	public boolean isValidLogin() {
		AppFlags sharedTemp[] = getSharedState();
		boolean temp1 = isDemoAccount();
		if (sharedTemp != null) {
			// Demo accounts pass without credentials; others need both a user name and a password.
			temp1 = temp1 || (AppFlags.isNotEmpty(userName) && AppFlags.isNotEmpty(password));
		}
		return temp1;
	}

	public boolean isAlternate() {
		AppFlags sharedTemp[] = getSharedState();
		ConnectionSettings2 temp1 = ConnectionRegistry.getContext();
		if (sharedTemp == null) {
			return temp1.isSecure();
		}
		// For example, paper set with account code "DU1" and user "bob" gives true. Code "bob", or
		// an empty code, gives false.
		boolean temp2 = (temp1 != null && temp1.isSecure()) || paper;
		if (!temp2) {
			return false;
		}
		if (AppFlags.equalsOrBothEmpty(decryptFromStorage(accountCode),
				decryptFromStorage(userName))) {
			return false;
		}
		return !AppFlags.isNullOrEmpty(decryptFromStorage(accountCode));
	}

	public static boolean isPaperModeFor(LoginRequest rs) {
		AppFlags sharedTemp[] = getSharedState();
		// With shared state set, null gives false; otherwise the result comes from isAlternate.
		if (sharedTemp != null && rs == null) {
			return false;
		}
		return rs.isAlternate();
	}

	public boolean isSimulatedUser() {
		AppFlags sharedTemp[] = getSharedState();
		String user = decryptFromStorage(userName);
		boolean temp1 = user.startsWith("sudemo");
		if (sharedTemp != null) {
			// With shared state set, "sademo" names count as well as "sudemo" ones. A user name is
			// required.
			temp1 = temp1 || user.startsWith("sademo");
		}
		return temp1;
	}

	public boolean hasNumericSuffix() {
		String temp = decryptFromStorage(userName);
		AppFlags sharedTemp[] = getSharedState();
		boolean temp1 = AppFlags.isNotEmpty(temp);
		if (sharedTemp != null) {
			// "edemo7" without the demo flag gives true; "edemo", or the same name with the flag
			// set, gives false.
			temp1 = temp1 && isDemoOnly()
					&& Character.isDigit(temp.charAt(temp.length() - 1));
		}
		return temp1;
	}
}
