/*
 * Stand-in for the Android shell's UC holders (j2ab.android.app), which cannot be had here: the role
 * and the last paid order.
 */
package j2ab.android.app;

public class ConstantsUC {

	/** The signed-in role's id. */
	public static String roleId;

	/** The last paid order: id, amount, way of paying and its name. */
	public static String ordered, amount, payType, payTypeName;
}
