// Stand-in for the YSDK relation result.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public String toString() {
        return "UserRelationRet";
    }
}
