/*
 * Holds a single membership id, the only data this subclass of WayInServiceObject carries.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;

public class Membership extends WayInServiceObject implements Serializable {

    private String membership_id;

    // Accessors
    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

}
