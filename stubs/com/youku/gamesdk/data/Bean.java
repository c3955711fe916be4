// Stand-in for the Youku game SDK's result base type.
package com.youku.gamesdk.data;

public class Bean {
}
