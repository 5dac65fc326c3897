/*
 * Login reply with the common status and message, plus a user record that also carries email and
 * device id.
 */
package com.application.cashflix.usages.model.loginUser;

import com.application.cashflix.usages.model.ResponseNormal;

public class LoginResponse extends ResponseNormal {

    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        public String uid, name, phone, email, deviceId;
    }
}
