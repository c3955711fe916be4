// Stand-in for the YSDK pay result.
package com.tencent.ysdk.module.pay;

public class PayRet {
}
