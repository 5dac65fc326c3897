/*
 * Inflates the OTP screen's layout and looks up each of its views once, exposing them as public
 * final fields so the activity and its tests reach them directly. The layout's root must be a
 * LinearLayout, or the cast in inflate fails. Views are found by id under that root, so an id the
 * layout lacks leaves its field null.
 */
package com.application.cashflix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.application.cashflix.R;

// View binding of layout activity_verify_otp, written by hand as the generator would write it.
public final class ActivityVerifyOtpBinding {

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final TextView textHelpOtp, textCountdownOtp;
    public final EditText otp1, otp2, otp3, otp4, otp5, otp6;
    public final Button btnResendOtp, btnVerifyOtp;

    private ActivityVerifyOtpBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        textHelpOtp = rootView.findViewById(R.id.text_help_otp);
        textCountdownOtp = rootView.findViewById(R.id.text_countdown_otp);
        otp1 = rootView.findViewById(R.id.otp1);
        otp2 = rootView.findViewById(R.id.otp2);
        otp3 = rootView.findViewById(R.id.otp3);
        otp4 = rootView.findViewById(R.id.otp4);
        otp5 = rootView.findViewById(R.id.otp5);
        otp6 = rootView.findViewById(R.id.otp6);
        btnResendOtp = rootView.findViewById(R.id.btn_resend_otp);
        btnVerifyOtp = rootView.findViewById(R.id.btn_verify_otp);
    }

    public static ActivityVerifyOtpBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false gives a detached view tree, which the caller puts
        // on screen through getRoot.
        return new ActivityVerifyOtpBinding((LinearLayout) inflater.inflate(R.layout.activity_verify_otp, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
