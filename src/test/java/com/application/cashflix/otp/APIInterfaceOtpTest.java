/*
 * Exercises the Retrofit interface APIInterfaceOtp against an in-memory backend started fresh on a
 * local port for each test. Gson turns the backend's JSON into the response models. One test walks
 * through sign-up, login, a phone change and a wallet redemption. The other checks that a
 * duplicate phone and an unknown uid come back with status false.
 */
package com.application.cashflix.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.application.cashflix.stubs.BackendService;
import com.application.cashflix.usages.model.createUser.CreateUserResponse;
import com.application.cashflix.usages.model.loginUser.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIInterfaceOtpTest {

    private BackendService backend;
    private APIInterfaceOtp api;

    @Before
    public void start() throws Exception {
        backend = new BackendService();
        // Retrofit rejects a base URL that does not end in a slash, so one is appended to the
        // server address.
        api = new Retrofit.Builder().baseUrl(backend.url() + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIInterfaceOtp.class);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void signUpLogInAndRedeem() throws Exception {
        // The phone must be unknown before createUser, so the later exists check proves that
        // registration took effect.
        assertFalse(api.checkIfPhoneExists("9876543210").execute().body().getExists());
        CreateUserResponse created = api.createUser("u1", "Asha", "9876543210").execute().body();
        assertTrue(created.getStatus());
        assertEquals("u1", created.getUser().uid);
        assertTrue(api.checkIfPhoneExists("9876543210").execute().body().getExists());

        LoginResponse login = api.loginUser("device-1", "u1", "Asha", "asha@example.com", "9876543210").execute().body();
        assertTrue(login.getStatus());
        assertEquals("device-1", login.getUser().deviceId);

        assertTrue(api.updatePhoneNumber("u1", "9123456780").execute().body().getStatus());
        assertTrue(api.checkIfPhoneExists("9123456780").execute().body().getExists());
        assertTrue(api.redeemMyWallet("u1", "asha@upi").execute().body().getStatus());
        // The backend's redemptions list is read directly, so this checks what the redeem call
        // recorded, not just its status.
        assertEquals(List.of("u1 to asha@upi"), backend.redemptions);
    }

    @Test
    public void takenPhoneAndUnknownUidFail() throws Exception {
        api.createUser("u1", "Asha", "9876543210").execute();
        // A new uid with an already-registered phone is refused.
        assertFalse(api.createUser("u2", "Ravi", "9876543210").execute().body().getStatus());
        // u9 was never created, so both login and redemption report failure.
        assertFalse(api.loginUser("device-2", "u9", "Ravi", "ravi@example.com", "9000000000").execute().body().getStatus());
        assertFalse(api.redeemMyWallet("u9", "ravi@upi").execute().body().getStatus());
    }
}
