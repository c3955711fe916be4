/*
 * Extra contract for a channel that takes the player's role data itself.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.UserInfo;

/**
 * 自行提交角色数据的渠道
 */
public interface MultiSDKDataInterface
{
    void submitRoleData(Context context, UserInfo userInfo);
}
