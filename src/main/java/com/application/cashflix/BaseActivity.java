/*
 * Gives subclasses one reusable progress dialog and a helper that hides the soft keyboard. The
 * stored message is applied each time the dialog is shown, so setProgressMessage must come first
 * to take effect; the message starts as an empty string.
 */
package com.application.cashflix;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private String progressMessage = "";

    protected void setProgressMessage(String message) {
        progressMessage = message;
    }

    protected void showProgressDialog() {
        // Built on the first show and reused after that.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(progressMessage);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        // Hiding before any show does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
