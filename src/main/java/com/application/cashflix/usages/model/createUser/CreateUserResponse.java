/*
 * Common status and message, plus the new user's uid, name and phone, filled from matching JSON
 * field names.
 */
package com.application.cashflix.usages.model.createUser;

import com.application.cashflix.usages.model.ResponseNormal;

public class CreateUserResponse extends ResponseNormal {

    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        public String uid, name, phone;
    }
}
