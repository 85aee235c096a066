/*
 * Describes key-security settings through abstract getters, and defines preset configurations
 * built with SecurityConfigBuilder.
 */
package okhttp3;

public abstract class SecurityConfig {
	public abstract String getAlias();
	public abstract boolean isExportable();
	public abstract CheckLevel getCheckLevel();
	public abstract Storage getStorage();
	public abstract Access getAccess();
	public abstract KeySpec getKeySpec();
	/**
	 * Default preset: all checks, not exportable, read-write access and an empty alias; storage
	 * and key spec are not set here.
	 */
	public static final SecurityConfig DEFAULT_CONFIG =
			new SecurityConfigBuilder()
					.alias("")
					.exportable(false)
					.checkLevel(CheckLevel.ALL_CHECKS)
					.access(Access.READ_AND_WRITE)
					.build();

	/**
	 * Same as the default preset except that checks are turned off; visible only within the
	 * package.
	 */
	static final SecurityConfig NO_CHECKS_CONFIG =
			new SecurityConfigBuilder()
					.alias("")
					.exportable(false)
					.checkLevel(CheckLevel.NO_CHECKS)
					.access(Access.READ_AND_WRITE)
					.build();

	static {
		// Builds a skip-compliance configuration during class loading without keeping a reference
		// to the result.
		new SecurityConfigBuilder()
				.alias("")
				.exportable(false)
				.checkLevel(CheckLevel.SKIP_COMPLIANCE_CHECK)
				.access(Access.READ_AND_WRITE)
				.build();
	}

}
