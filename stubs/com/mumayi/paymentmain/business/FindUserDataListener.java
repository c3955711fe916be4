// Stand-in for the Mumayi payment SDK's user-data listener.
package com.mumayi.paymentmain.business;

public interface FindUserDataListener {
    void findUserDataComplete();
}
