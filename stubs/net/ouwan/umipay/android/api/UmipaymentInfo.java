// Stand-in for the Umipay SDK's payment request.
package net.ouwan.umipay.android.api;

/**
 * Keeps only payMoney, desc and serverId for toString; other setters discard values.
 */
public class UmipaymentInfo {
    private int payMoney;
    private String desc, serverId;

    public void setServiceType(int serviceType) {
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRoleGrade(String roleGrade) {
    }

    public void setRoleId(String roleId) {
    }

    public void setRoleName(String roleName) {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCustomInfo(String customInfo) {
    }

    @Override
    public String toString() {
        return "payMoney=" + payMoney + " desc=" + desc + " serverId=" + serverId;
    }
}
