/*
 * Encrypts card number, expiry month, expiry year and CVV with the Braintree client-side
 * encryption library, using a key from the string resources. The getters return only the encrypted
 * text.
 */
package com.fenvorix.app.model;

import android.content.Context;

import com.braintreegateway.encryption.Braintree;
import com.fenvorix.app.R;

public class EncryptedData {
    private String ccNumber;
    private String cVV;
    private String expirationMonth;
    private String expirationYear;
    Context context;


    public String getCcNumber() {
        return ccNumber;
    }

    public String getcVV() {
        return cVV;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public EncryptedData(Context context) {
        this.context = context;
    }

    /**
     * The arguments come in the order number, month, year, CVV, which differs from the order of
     * the fields.
     */
    public void setData(String ccNumber, String expirationMonth, String expirationYear, String cVV) {
        this.ccNumber = encryptFormField(ccNumber);
        this.expirationMonth = encryptFormField(expirationMonth);
        this.expirationYear = encryptFormField(expirationYear);
        this.cVV = encryptFormField(cVV);
    }

    private String encryptFormField(String toEncrypt)
    {
        // A new Braintree instance is made for each field, and it needs a non-null Context to read
        // the key.
        Braintree braintree = new Braintree(context.getString(R.string.brainTree_APY_key));
        return braintree.encrypt(toEncrypt);
    }

}
