/*
 * Stand-in for the UC game SDK's payment request (cn.uc.gamesdk.info), which cannot be had here:
 * only the setters the game calls.
 */
package cn.uc.gamesdk.info;

/** What a pay is for: the server, the role, and the game's own text. */
public class PaymentInfo {

	private boolean allowContinuousPay;

	private String customInfo;

	private int serverId;

	private String roleId;

	private String roleName;

	private String grade;

	public void setAllowContinuousPay(boolean allow) {
		allowContinuousPay = allow;
	}

	public void setCustomInfo(String info) {
		customInfo = info;
	}

	public void setServerId(int id) {
		serverId = id;
	}

	public void setRoleId(String id) {
		roleId = id;
	}

	public void setRoleName(String name) {
		roleName = name;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
