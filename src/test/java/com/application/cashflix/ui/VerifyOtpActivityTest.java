/*
 * Drives VerifyOtpActivity under Robolectric against a local SMS OTP service whose address is
 * passed through the otp.api system property. Each test has the service text a code to get a
 * session id, then opens the screen with that session and a phone as extras. It types into the six
 * boxes and waits on the main looper for Volley's answer. Finally it checks toasts, focus, the
 * resend button or the activity's result code. Codes live 60 seconds unless a test restarts the
 * service with another lifetime.
 */
package com.application.cashflix.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.application.cashflix.R;
import com.application.cashflix.databinding.ActivityVerifyOtpBinding;
import com.application.cashflix.stubs.SmsOtpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VerifyOtpActivityTest {

    private static final String PHONE = "9876543210";
    private SmsOtpService service;
    private VerifyOtpActivity activity;
    private ActivityVerifyOtpBinding b;

    @Before
    public void startService() throws Exception {
        useService(60_000);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Points otp.api at the new service, replacing the address set before the test when a test
     * restarts the service.
     */
    private void useService(long lifetimeMillis) throws Exception {
        service = new SmsOtpService(lifetimeMillis);
        System.setProperty("otp.api", service.url());
    }

    private void open(String session, String phone) {
        Intent intent = new Intent().putExtra("VerificationId", session).putExtra("PHONE", phone);
        activity = Robolectric.buildActivity(VerifyOtpActivity.class, intent).setup().get();
        // setup runs create, start and resume, so dataBinding is filled by the time it is read
        // here.
        b = activity.dataBinding;
    }

    /**
     * The code must be at most six characters, one per box, starting from otp1.
     */
    private void type(String code) {
        EditText[] boxes = {b.otp1, b.otp2, b.otp3, b.otp4, b.otp5, b.otp6};
        for (int i = 0; i < code.length(); i++) {
            boxes[i].setText(code.substring(i, i + 1));
        }
    }

    // Volley answers on the main looper: idle it until the condition holds
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds; the sleep gives the network thread time to
        // answer before queued main-looper work is run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitResult(int resultCode) throws InterruptedException {
        // finish sets isFinishing, so once it holds the result code has been set and can be read.
        await(activity::isFinishing);
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void opensWithHelpTextAndCountdown() {
        open(service.text(PHONE), PHONE);
        assertTrue(b.textHelpOtp.getText().toString().contains("+91 " + PHONE));
        assertTrue(b.textCountdownOtp.getText().toString().startsWith("Resend OTP in "));
        assertFalse(b.btnResendOtp.isEnabled());
        // Advancing the clock 60 seconds lets the resend countdown run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(b.btnResendOtp.isEnabled());
    }

    @Test
    public void missingOrEmptyExtraClosesTheScreen() {
        open("session", null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        open("", PHONE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void focusMovesOnWithADigitAndBackOnDelete() {
        open(service.text(PHONE), PHONE);
        type("12");
        // Each typed digit moves focus to the next box, so after two digits focus sits on the
        // third.
        assertTrue(b.otp3.hasFocus());
        // Clearing the second box pulls focus back to it from the third.
        b.otp2.setText("");
        assertTrue(b.otp2.hasFocus());
    }

    @Test
    public void textedCodeVerifiesOnTheSixthDigit() throws Exception {
        open(service.text(PHONE), PHONE);
        // lastCode is the code just texted for this session; filling the sixth box submits it
        // without a click.
        type(service.lastCode);
        awaitResult(Activity.RESULT_OK);
    }

    @Test
    public void shortOrWrongCodeKeepsTheScreen() throws Exception {
        open(service.text(PHONE), PHONE);
        type("123");
        b.btnVerifyOtp.performClick();
        // A three-digit code is refused with a toast before any progress dialog appears.
        assertEquals("Please enter 6-digit OTP", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Picks a six-digit code that surely differs from the real one, so the service reports a
        // mismatch.
        type(service.lastCode.equals("000000") ? "111111" : "000000");
        awaitToast("Wrong OTP");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void expiredCodeEnablesResend() throws Exception {
        service.stop();
        // With a lifetime of 0, every correct code counts as expired, since any elapsed time is at
        // least 0.
        useService(0);
        open(service.text(PHONE), PHONE);
        type(service.lastCode);
        awaitToast("OTP Expired. Please resend OTP");
        // Expiry turns resend back on without waiting for the countdown.
        assertTrue(b.btnResendOtp.isEnabled());
    }

    @Test
    public void failedCallsSaySomethingWentWrong() throws Exception {
        // The service knows no such session, so verifying gives an error status.
        open("unknown-session", PHONE);
        type("123456");
        awaitToast("Something Went Wrong");
        // Clears the earlier toast so the second wait cannot pass on it.
        ShadowToast.reset();
        // With the service stopped, the resend request fails on the network.
        service.stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        b.btnResendOtp.performClick();
        awaitToast("Something Went Wrong");
    }

    @Test
    public void resendTextsANewCodeThatVerifies() throws Exception {
        open(service.text(PHONE), PHONE);
        // Resend stays disabled until the 60-second countdown has run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        b.btnResendOtp.performClick();
        awaitToast("OTP Resent Successfully");
        assertFalse(b.btnResendOtp.isEnabled());
        // After the resend, lastCode holds the newly texted code.
        type(service.lastCode);
        awaitResult(Activity.RESULT_OK);
    }

    @Test
    public void testNumberSkipsTheCheck() throws Exception {
        // This phone number is let through on a plain verify click, without the session being
        // checked.
        open("session", "9988776655");
        b.btnVerifyOtp.performClick();
        awaitResult(Activity.RESULT_OK);
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        open(service.text(PHONE), PHONE);
        // The toolbar's home button asks for confirmation the same way back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs any work the negative click queued, so the check below sees its effect.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        // Confirming ends the screen with RESULT_CANCELED.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitResult(Activity.RESULT_CANCELED);
    }
}
