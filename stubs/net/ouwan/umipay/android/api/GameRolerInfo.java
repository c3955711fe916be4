// Stand-in for the Umipay SDK's role record.
package net.ouwan.umipay.android.api;

/**
 * Only roleId, roleLevel and serverId are kept; other setters discard values.
 */
public class GameRolerInfo {
    private String roleId, roleLevel, serverId;

    public void setBalance(int balance) {
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
    }

    public void setVip(String vip) {
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + " roleLevel=" + roleLevel + " serverId=" + serverId;
    }
}
