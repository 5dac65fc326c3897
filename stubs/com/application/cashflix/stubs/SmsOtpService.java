// Stand-in for the SMS OTP service that VerifyOtpActivity calls (.../SMS/<phone>/AUTOGEN, .../SMS/VERIFY/<session>/<otp>):
// it issues session ids, keeps each code with the time it was sent, and prints the code that it "texts".
package com.application.cashflix.stubs;

import java.io.IOException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SmsOtpService extends LocalServer {

    private record Sent(String code, long at) {
    }

    private final Map<String, Sent> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final long lifetimeMillis;
    public volatile String lastCode;

    public SmsOtpService(long lifetimeMillis) throws IOException {
        this.lifetimeMillis = lifetimeMillis;
    }

    // Texts a new code to the phone; gives the session id
    public String text(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        String session = UUID.randomUUID().toString();
        sessions.put(session, new Sent(code, System.currentTimeMillis()));
        lastCode = code;
        System.out.println("SMS to +91 " + phone + ": " + code + " is your OTP");
        return session;
    }

    @Override
    protected Object answer(URI uri) {
        String path = uri.getPath();
        String[] parts = path.substring(path.indexOf("/SMS/") + 5).split("/");
        String status = "Error", details = "Invalid request";
        if (parts.length == 2 && parts[1].equals("AUTOGEN")) {
            status = "Success";
            details = text(parts[0]);
        } else if (parts.length == 3 && parts[0].equals("VERIFY")) {
            Sent sent = sessions.get(parts[1]);
            if (sent == null) {
                details = "Invalid session";
            } else if (!sent.code().equals(parts[2])) {
                details = "OTP Mismatch";
            } else {
                status = "Success";
                details = System.currentTimeMillis() - sent.at() >= lifetimeMillis ? "OTP Expired" : "OTP Matched";
            }
        }
        return Map.of("Status", status, "Details", details);
    }
}
