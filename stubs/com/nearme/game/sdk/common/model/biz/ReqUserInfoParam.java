// Stand-in for the OPPO game center SDK's user-info request.
package com.nearme.game.sdk.common.model.biz;

public class ReqUserInfoParam {
    public ReqUserInfoParam(String token, String ssoid) {
    }
}
