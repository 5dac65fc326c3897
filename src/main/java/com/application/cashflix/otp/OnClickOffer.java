/*
 * Callback for clicks on an offer row or its share-and-earn action.
 */
package com.application.cashflix.otp;

public
interface OnClickOffer {
    void onClickOffer(int position);

    void onClickShareEarn(int position);
}
