// Stand-in for the Downjoy init listener.
package com.downjoy;

public interface InitListener {
    void onInitComplete();
}
