// The start command (README): starts the SMS OTP service's stand-in, has it text a code to the phone given
// as -Dphone (the sign-in step does that), opens VerifyOtpActivity under Robolectric and prints the screen.
package com.application.cashflix.stubs;

import android.content.Intent;
import android.widget.TextView;

import com.application.cashflix.R;
import com.application.cashflix.ui.VerifyOtpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SmsOtpService service = new SmsOtpService(180_000);
        System.setProperty("otp.api", service.url());
        String phone = System.getProperty("phone", "9876543210");
        Intent intent = new Intent().putExtra("VerificationId", service.text(phone)).putExtra("PHONE", phone);
        VerifyOtpActivity activity = Robolectric.buildActivity(VerifyOtpActivity.class, intent).setup().get();
        for (int id : new int[]{R.id.text_help_otp, R.id.text_countdown_otp, R.id.btn_resend_otp, R.id.btn_verify_otp}) {
            TextView view = activity.findViewById(id);
            System.out.println(view.getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        service.stop();
    }
}
