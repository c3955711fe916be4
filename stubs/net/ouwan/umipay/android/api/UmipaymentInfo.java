// Stand-in for the Umipay SDK's payment request.
package net.ouwan.umipay.android.api;

public class UmipaymentInfo {
    private int serviceType, payMoney;
    private String desc, roleGrade, roleId, roleName, serverId, customInfo;

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public String toString() {
        return "payMoney=" + payMoney + " desc=" + desc + " serverId=" + serverId;
    }
}
