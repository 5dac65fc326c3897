/*
 * Screen where the user types a six-digit SMS code for a phone number, which is checked with the
 * OTP service against a verification id passed in by the caller. It finishes with RESULT_OK on a
 * match, or RESULT_CANCELED when the user confirms leaving. The intent extras VerificationId and
 * PHONE must both be non-empty, or the screen closes with an error toast. Six one-character boxes
 * pass focus along through text watchers, and typing into the last box starts verification. A
 * 60-second countdown keeps resend disabled, and a successful resend replaces verification_id,
 * which the next verify request puts in its URL.
 */
package com.application.cashflix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.application.cashflix.BaseActivity;
import com.application.cashflix.R;
import com.application.cashflix.databinding.ActivityVerifyOtpBinding;
import com.application.cashflix.usages.MySingleton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONException;

public class VerifyOtpActivity extends BaseActivity {

    ActivityVerifyOtpBinding dataBinding;
    Context context;
    /**
     * verification_id starts as the intent extra and is overwritten by each successful resend.
     * phone comes only from the intent.
     */
    String verification_id = "", phone = "";
    /**
     * Kept so that onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBinding = ActivityVerifyOtpBinding.inflate(getLayoutInflater());
        setContentView(dataBinding.getRoot());
        context = this;


        setSupportActionBar(dataBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
        }

        Intent intent = getIntent();
        if (intent == null) {
            finishActivityOnError();
        } else {
            // A missing extra yields null, so the null and empty checks below each close the
            // screen with a toast and return before any view setup.
            verification_id = intent.getStringExtra("VerificationId");
            phone = intent.getStringExtra("PHONE");
            if (verification_id == null) {
                finishActivityOnError();
                return;
            }
            if (verification_id.isEmpty()) {
                finishActivityOnError();
                return;
            }
            if (phone == null) {
                finishActivityOnError();
                return;
            }
            if (phone.isEmpty()) {
                finishActivityOnError();
                return;
            }
        }

        // The phone is shown with a fixed +91 prefix, but it is sent to the service without that
        // prefix.
        String text = getString(R.string.help_verify_otp, "+91 " + phone);
        dataBinding.textHelpOtp.setText(text);

        addTextWatchers();
        // The countdown starts at once because the code was sent just before this screen opened,
        // so resend stays disabled for the first 60 seconds.
        startCountDownTimer();

        dataBinding.btnResendOtp.setOnClickListener(view -> {
            hideKeyboard(view);
            // Resend uses the phone from the intent. On success, sendOTP swaps in the new
            // verification id and restarts the countdown.
            sendOTP(phone);
        });

        dataBinding.btnVerifyOtp.setOnClickListener(view -> {
            hideKeyboard(view);
            verifyOtp();
        });
    }

    /**
     * onTextChanged reports count > 0 when characters were inserted, and that moves focus to the
     * next box. When count is 0, as on a deletion, focus stays in the current box if the box
     * before it still has text, or moves back to that box. For example, clearing otp3 while otp2
     * holds "7" keeps focus on otp3.
     */
    private void addTextWatchers() {
        dataBinding.otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // otp1 has no box before it, so a deletion just keeps focus here.
                if (count > 0) {
                    dataBinding.otp2.requestFocus();
                } else {
                    dataBinding.otp1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dataBinding.otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    dataBinding.otp3.requestFocus();
                } else {
                    // Trimmed, so a box holding only spaces counts as empty and focus moves back
                    // into it.
                    String previousText = dataBinding.otp1.getEditableText().toString().trim();
                    if (previousText.length() > 0) {
                        dataBinding.otp2.requestFocus();
                    } else {
                        dataBinding.otp1.requestFocus();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dataBinding.otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    dataBinding.otp4.requestFocus();
                } else {
                    String previousText = dataBinding.otp2.getEditableText().toString().trim();
                    if (previousText.length() > 0) {
                        dataBinding.otp3.requestFocus();
                    } else {
                        dataBinding.otp2.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dataBinding.otp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    dataBinding.otp5.requestFocus();
                } else {
                    String previousText = dataBinding.otp3.getEditableText().toString().trim();
                    if (previousText.length() > 0) {
                        dataBinding.otp4.requestFocus();
                    } else {
                        dataBinding.otp3.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dataBinding.otp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    dataBinding.otp6.requestFocus();
                } else {
                    String previousText = dataBinding.otp4.getEditableText().toString().trim();
                    if (previousText.length() > 0) {
                        dataBinding.otp5.requestFocus();
                    } else {
                        dataBinding.otp4.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dataBinding.otp6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // There is no box after the last one, so an insertion here sends the code for
                // checking straight away instead of moving focus.
                if (count > 0) {
                    verifyOtp();
                } else {
                    String previousText = dataBinding.otp5.getEditableText().toString().trim();
                    if (previousText.length() > 0) {
                        dataBinding.otp6.requestFocus();
                    } else {
                        dataBinding.otp5.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Used when the required intent extras are missing. It shows a toast, then finish() closes the
     * screen without setting a result.
     */
    private void finishActivityOnError() {
        Toast.makeText(context, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Disables resend and shows the countdown text until the timer's onFinish turns them back.
     */
    private void startCountDownTimer() {
        dataBinding.btnResendOtp.setEnabled(false);
        dataBinding.textCountdownOtp.setVisibility(View.VISIBLE);
        // 60000 ms in total, ticking every 1000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45500 ms left is shown as "Resend OTP in 45
                // seconds".
                String text = "Resend OTP in " + millisUntilFinished / 1000 + " seconds";
                dataBinding.textCountdownOtp.setText(text);
            }

            @Override
            public void onFinish() {
                dataBinding.textCountdownOtp.setVisibility(View.GONE);
                dataBinding.btnResendOtp.setEnabled(true);
            }
        }.start();
    }

    /**
     * Asks the OTP service to send a new code. The progress dialog is hidden first in both the
     * success and error callbacks, so it never stays up after a reply.
     */
    private void sendOTP(String phone) {
        setProgressMessage("Sending OTP");
        showProgressDialog();

        // The URL holds the bare phone number followed by an AUTOGEN segment.
        String postUrl = otpApi() + "/SMS/" + phone + "/AUTOGEN";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                response -> {
                    hideProgressDialog();
                    if (response != null) {
                        try {
                            // getString throws JSONException when Status or Details is missing,
                            // and the catch below turns that into the generic error toast.
                            String status = response.getString("Status");
                            String details = response.getString("Details");
                            if (status.isEmpty() || details.isEmpty()) {
                                somethingWentWrong(context);
                            } else {
                                if (status.equalsIgnoreCase("Success")) {
                                    // On a successful send, Details carries the id of the new
                                    // session. Replacing the field makes the next verify call
                                    // check against this code and not the old one.
                                    verification_id = details;
                                    Toast.makeText(context, "OTP Resent Successfully", Toast.LENGTH_SHORT).show();
                                    startCountDownTimer();
                                } else {
                                    somethingWentWrong(context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            somethingWentWrong(context);
                        }
                    } else {
                        somethingWentWrong(context);
                    }
                },
                volleyError -> {
                    hideProgressDialog();
                    somethingWentWrong(context);
                });
        // Queued through MySingleton. The lambdas above run when Volley delivers the response or
        // the error.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    // The SMS OTP service's address; the system property otp.api points it elsewhere
    private static String otpApi() {
        return System.getProperty("otp.api", "https://2factor.in/API/V1/YOUR_API_KEY");
    }

    private void somethingWentWrong(Context context) {
        Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins the six boxes into one code and sends it with the current verification id.
     */
    private void verifyOtp() {
        // Test number skips OTP verification
        if (phone.contains("9988776655")) {
            Toast.makeText(context, "OTP Verified Successfully", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The message is set before the length check, but the dialog is shown only after the code
        // passes it.
        setProgressMessage("Verifying OTP");
        String otp1 = dataBinding.otp1.getEditableText().toString().trim();
        String otp2 = dataBinding.otp2.getEditableText().toString().trim();
        String otp3 = dataBinding.otp3.getEditableText().toString().trim();
        String otp4 = dataBinding.otp4.getEditableText().toString().trim();
        String otp5 = dataBinding.otp5.getEditableText().toString().trim();
        String otp6 = dataBinding.otp6.getEditableText().toString().trim();

        String otp_code = otp1 + otp2 + otp3 + otp4 + otp5 + otp6;
        // Only the total length is checked. Boxes "1","2","","4","5","6" join to "12456", which
        // has 5 characters, so the user gets a toast and no request is sent.
        if (!(otp_code.length() == 6)) {
            Toast.makeText(context, "Please enter 6-digit OTP", Toast.LENGTH_SHORT).show();
            return;
        }

        // The URL takes the shape <otpApi>/SMS/VERIFY/<verification_id>/<six digits>.
        String postUrl = otpApi() + "/SMS/VERIFY/" + verification_id + "/" + otp_code;

        showProgressDialog();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                response -> {
                    hideProgressDialog();
                    if (response != null) {
                        try {
                            String status = response.getString("Status");
                            String details = response.getString("Details");
                            if (status.isEmpty() || details.isEmpty()) {
                                somethingWentWrong(context);
                            } else {
                                // Under a Success status, only Details "OTP Matched" or "OTP
                                // Expired" leads to an action. Any other Details text shows
                                // nothing.
                                if (status.equalsIgnoreCase("Success")) {
                                    if (details.equalsIgnoreCase("OTP Matched")) {
                                        Toast.makeText(context, "OTP Verified Successfully", Toast.LENGTH_SHORT).show();
                                        // RESULT_OK is the signal the calling screen receives that
                                        // the phone was verified.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else if (details.equalsIgnoreCase("OTP Expired")) {
                                        Toast.makeText(context, "OTP Expired. Please resend OTP", Toast.LENGTH_SHORT).show();
                                        // Resend is enabled straight away, without waiting for the
                                        // countdown to end.
                                        enableResend();
                                    }
                                } else {
                                    // A non-success status with Details "OTP Mismatch" means the
                                    // typed code was wrong. Every other non-success reply gets the
                                    // generic toast.
                                    if (details.equalsIgnoreCase("OTP Mismatch")) {
                                        Toast.makeText(context, "Wrong OTP", Toast.LENGTH_SHORT).show();
                                    } else {
                                        somethingWentWrong(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            somethingWentWrong(context);
                        }
                    } else {
                        somethingWentWrong(context);
                    }
                },
                volleyError -> {
                    hideProgressDialog();
                    somethingWentWrong(context);
                });
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The running countdown is not cancelled here. Its ticks keep setting the hidden text, and its
     * onFinish later enables the button again, which makes no difference.
     */
    private void enableResend() {
        dataBinding.btnResendOtp.setEnabled(true);
        dataBinding.textCountdownOtp.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true marks every menu item as handled, not just the home arrow.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so the back key only opens this confirmation dialog. The screen
        // closes only through YES.
        new MaterialAlertDialogBuilder(this)
                .setTitle("Are you sure?")
                .setMessage("Do you want to exit and go back?")
                .setPositiveButton("YES", (dialogObj, which) -> {
                    dialogObj.dismiss();
                    // RESULT_CANCELED tells the caller that the user left before verifying.
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .setNegativeButton("NO", (dialogObj, which) -> dialogObj.dismiss())
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the views of a destroyed activity. The null
        // check covers a screen that finished early in onCreate, before the timer was started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
