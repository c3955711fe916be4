// Stand-in for the Coolcloud error info.
package com.coolcloud.uac.android.api;

public class ErrInfo {
}
