// Stand-in for the Litian SDK's game-role record.
package com.ltsdkgame.sdk.model;

public class GameUserInfo {
    private String cpId, zoneName, roleName;

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        return "cpId=" + cpId + " zoneName=" + zoneName + " roleName=" + roleName;
    }
}
