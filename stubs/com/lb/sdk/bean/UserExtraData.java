// Stand-in for the Liebao role data.
package com.lb.sdk.bean;

public class UserExtraData {
    public void setDataType(int dataType) {
    }

    public void setMoneyNum(int moneyNum) {
    }

    public void setRoleID(String roleId) {
    }

    public void setRoleLevel(String roleLevel) {
    }

    public void setRoleName(String roleName) {
    }

    public void setServerID(int serverId) {
    }

    public void setServerName(String serverName) {
    }

    public void setUid(String uid) {
    }

    public void setAttach(String attach) {
    }
}
