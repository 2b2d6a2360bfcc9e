/*
 * Stand-in for the Android shell's SDK holder (j2ab.android.app), which cannot be had here: the role
 * the pay call reports.
 */
package j2ab.android.app;

/** The signed-in role, set when the role arrives. */
public class Sdk9u {

	private static final Sdk9u INSTANCE = new Sdk9u();

	public String roleId;

	public String roleName;

	public String roleLevel;

	public static Sdk9u getInstance() {
		return INSTANCE;
	}
}
