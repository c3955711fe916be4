/*
 * Holds a player's account and role details as plain fields with getters and setters; the order
 * request reads the user id from it.
 */
package cn.welleno.api;

/**
 * 玩家信息
 */
public class UserInfo {
    /**
     * Kept as text; it becomes the order request's user id.
     */
    private String UserId;
    private String NickName;
    private int Game_grade;
    private int ZoneId;
    private String ZoneName;
    private int VipLevel;
    /**
     * Whole units only, as an int; unset numbers read 0.
     */
    private int Balance;
    /**
     * Only set and printed by toString here, with no getter.
     */
    private String PartyName;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getGame_grade() {
        return Game_grade;
    }

    public void setGame_grade(int game_grade) {
        Game_grade = game_grade;
    }

    public int getZoneId() {
        return ZoneId;
    }

    public void setZoneId(int zoneId) {
        ZoneId = zoneId;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String zoneName) {
        ZoneName = zoneName;
    }

    public int getVipLevel() {
        return VipLevel;
    }

    public void setVipLevel(int vipLevel) {
        VipLevel = vipLevel;
    }

    public int getBalance() {
        return Balance;
    }

    public void setBalance(int balance) {
        Balance = balance;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    @Override
    public String toString() {
        // Lists all eight fields, with unset strings shown as the word null, so the text suits
        // logs.
        return "UserInfo [UserId=" + UserId + ", NickName=" + NickName
                + ", Game_grade=" + Game_grade + ", ZoneId=" + ZoneId
                + ", ZoneName=" + ZoneName + ", VipLevel=" + VipLevel
                + ", Balance=" + Balance + ", PartyName=" + PartyName + "]";
    }
}
