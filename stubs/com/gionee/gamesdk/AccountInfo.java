// Stand-in for the Gionee account info.
package com.gionee.gamesdk;

public class AccountInfo {
    public String mPlayerId;
    public String mToken;
}
