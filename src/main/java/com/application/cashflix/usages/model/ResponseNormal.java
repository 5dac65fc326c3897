package com.application.cashflix.usages.model;

// The backend's answer: whether the call succeeded, and its message.
public class ResponseNormal {

    private boolean status;
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
