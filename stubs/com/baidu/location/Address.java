// Stand-in for the Baidu location SDK (a device service not available here): the address of a
// fix; this stand-in never looks one up, so address is null unless a test sets one.
package com.baidu.location;

public final class Address {

    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
