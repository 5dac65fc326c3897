/*
 * Reply with the common status and message, plus an exists flag for the queried phone.
 */
package com.application.cashflix.usages.model.checkIfPhoneExists;

import com.application.cashflix.usages.model.ResponseNormal;

public class PhoneExistsResponse extends ResponseNormal {

    private boolean exists;

    public boolean getExists() {
        return exists;
    }
}
