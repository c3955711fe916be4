// Stand-in for the Downjoy result callback.
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int status, T data);
}
