/*
 * Builds and submits a shop order from a checkout form: contact details, delivery or pickup, now
 * or a later time, cash or card payment, and an optional card tip. newInstance stores the shop id
 * and the total as strings, onCreate parses them, and onCreateView binds the views and then wires
 * listeners that show or hide form sections and record the chosen pickup type and payment in
 * fields. The send button runs doValidations, builds a ProductForOrder from the app-held order
 * item JSON plus the form, wraps it in Orders and posts it through Retrofit, whose callbacks
 * re-enable the button, close the loading dialog and show a result dialog. Contact and address
 * fields are written to MainActivity parameters in onPause and read back in onResume.
 */
package com.fenvorix.app.checkout;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenvorix.app.MainActivity;
import com.fenvorix.app.NavigationDrawerTemplateApp;
import com.fenvorix.app.R;
import com.fenvorix.app.drawer.WebFragment;
import com.fenvorix.app.model.EncryptedData;
import com.fenvorix.app.model.Orders;
import com.fenvorix.app.model.ProductForOrder;
import com.fenvorix.app.model.ProductForOrderItemAttribute;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.util.PriceFormatter;
import com.fenvorix.app.ws.RetrofitInterface;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every use of the host casts getActivity() to MainActivity and the application context to
 * NavigationDrawerTemplateApp, so the fragment only works inside those two.
 */
public class CheckoutFragment extends Fragment {

    private LinearLayout   lLCheckoutAddress, lLCheckOutTimePicker, lLCheckoutTipAmount, lLCheckoutPayment;
    private TextView       tVCheckOutDeliverInfo, tVCheckoutTotal, tVCheckOutTerms;
    private Button         bCheckOutSend;
    private EditText       eTCheckoutFullName, eTCheckoutEmail, eTCheckoutTelephone, eTCheckoutAddress, eTCheckoutUnit, eTCheckoutZip, eTCheckoutCity, eTCheckoutInstruction, eTCheckoutCreditNumber, eTCheckoutCreditExpiration, eTCheckoutCreditCvv, eTCheckoutCreditZip, eTCheckoutTime, eTCheckoutDate, eTCheckoutTipAmount;
    private RadioGroup      rGCheckOutPickDelivery, rGCheckOutPickTime, rGCheckOutPayment, rGCheckOutTipMethod;
    /**
     * Base amount for the displayed total; it stays 0.0 when the "orderTotal" argument is missing
     * or not a number, because initVars swallows the parse error.
     */
    private double         orderTotal;
    private String         shopId;
    private CheckBox       cBCheckOutTerms;

    public static enum PICK_TYPE {
        DELIVERY, PICKUP
    }

    public static enum TIME {
        NOW, LATER
    }

    public static enum TIP_TYPE {
        CASH, CARD
    }

    public static enum PAYMENT {
        CASH, CREDIT
    }

    /**
     * Both selections keep these defaults until a radio listener fires, and setting a listener
     * does not fire it for the button the layout checks at inflation.
     */
    private PICK_TYPE selectedPickedType = PICK_TYPE.DELIVERY;
    private PAYMENT   selectedPayment    = PAYMENT.CASH;
    /**
     * Pads to at least two digits, so month 3 becomes "03" and minute 5 becomes "05".
     */
    DecimalFormat     dF                = new DecimalFormat("00");
    /**
     * Parses the 24-hour "HH:mm" text built from the time picker, so it can be re-emitted in
     * 12-hour form by deliveryFormat.
     */
    SimpleDateFormat  receivingFormat = new SimpleDateFormat("HH:mm");
    /**
     * Output form of the time field, for example hour 14, minute 5 becomes "02:05" with the
     * locale's PM marker.
     */
    SimpleDateFormat  deliveryFormat  = new SimpleDateFormat("hh:mm a");
    /**
     * Reads back the concatenated date field ("dd/MM/yyyy") and time field ("hh:mm a") joined by a
     * space, so its pattern must match exactly what those two pickers write.
     */
    SimpleDateFormat  appFormat      = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    // Inserts a colon into the timezone offset (e.g. +0000 -> +00:00)
    SimpleDateFormat  sDF            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") {
                                         @Override
                                        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
                                            StringBuffer toFix = super.format(date, toAppendTo, pos);
                                            // The pattern ends with Z, which appends the offset as
                                            // a sign and four digits, so the last two characters
                                            // are always the minutes; inserting before them turns
                                            // "+0530" into "+05:30" even when toAppendTo already
                                            // held text.
                                            return toFix.insert(toFix.length() - 2, ':');
                                        };
                                    };
    
    /**
     * Both values travel as strings in the arguments Bundle; creating the fragment any other way
     * leaves getArguments() null and initVars fails.
     */
    public static CheckoutFragment newInstance(String shopId, String orderTotal) {
        CheckoutFragment checkoutFragment = new CheckoutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        bundle.putString("orderTotal", orderTotal);
        checkoutFragment.setArguments(bundle);
        return checkoutFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu would never be called for this fragment.
        setHasOptionsMenu(true);
        initVars();
    }
    
    private void initVars() {
        shopId = getArguments().getString("shopId");
        try {
            // Also catches the NullPointerException from a missing "orderTotal" string, leaving
            // orderTotal at 0.0.
            orderTotal = Double.parseDouble(getArguments().getString("orderTotal"));
        } catch (Exception e) {
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.checkout_fragment, container, false);
        // initViews must run before initListeners, since every listener is attached to a field
        // that initViews assigns.
        initViews(v);
        initListeners();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fake_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initListeners() {
        // The expiration field is filled only through a date picker; the chosen day is discarded
        // and only month and year are kept.
        eTCheckoutCreditExpiration.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN consumes the touch, so the EditText's own touch
                // handling (cursor, focus, keyboard) does not run; other actions return false and
                // pass through.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity() != null) {
                        Calendar c = Calendar.getInstance();
                        DatePickerDialog cDPD = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so the picker's 2 is written as "03/"
                                // followed by the four-digit year; the send path later splits this
                                // text on "/".
                                eTCheckoutCreditExpiration.setText(dF.format(monthOfYear + 1) + "/" + year);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                        cDPD.show();
                    }
                    return true;
                }

                return false;
            }
        });
        
        eTCheckoutTime.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity() != null) {
                        Calendar c = Calendar.getInstance();
                        // Opens at the current hour and minute in 12-hour mode (the final false).
                        TimePickerDialog tPD = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                            
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                try {
                                    // For hourOfDay 9 and minute 30 this builds "09:30", parses
                                    // it, and writes "09:30" with the AM marker; a ParseException
                                    // only prints and leaves the field unchanged.
                                    eTCheckoutTime.setText(deliveryFormat.format(receivingFormat.parse(dF.format(hourOfDay) + ":" + dF.format(minute))));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                        , c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                        tPD.show();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        
        eTCheckoutDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity() != null) {
                        Calendar c = Calendar.getInstance();
                        DatePickerDialog dPD = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Writes day/month/year with zero-padded day and month, the
                                // "dd/MM/yyyy" half that appFormat expects when the order is
                                // built.
                                eTCheckoutDate.setText(dF.format(dayOfMonth) + "/" + dF.format(monthOfYear + 1) + "/" + year);
                            }
                        }
                        
                        , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        
                        dPD.show();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }); 
        
        // Refreshes the displayed total only when the tip field loses focus and is non-empty; text
        // that does not parse as a double leaves the shown total as it was.
        eTCheckoutTipAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(!TextUtils.isEmpty(eTCheckoutTipAmount.getText().toString())) {
                        try {
                            double tipTotal = Double.parseDouble(eTCheckoutTipAmount.getText().toString());
                            // With orderTotal 20.0 and tip "3.5", the sum 23.5 is cast to float
                            // and formatted by PriceFormatter into the dollar_sign string.
                            tVCheckoutTotal.setText(getString(R.string.dollar_sign, PriceFormatter.formatWithTwoDecimals((float) (orderTotal + tipTotal))));
                        } catch (Exception e) {}
                    }
                }
            }
        });
        
        rGCheckOutTipMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the cash tip button hides the amount row; any other id, including a card
                // tip, shows it.
                switch (checkedId) {
                case R.id.rBCheckOutTipCash:
                    lLCheckoutTipAmount.setVisibility(View.GONE);
                    break;
                default:
                    lLCheckoutTipAmount.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });
        
        rGCheckOutPickDelivery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the delivery button, including a cleared group, counts as
                // pickup and hides the address block.
                switch (checkedId) {
                case R.id.rBCheckOutDelivery:
                    lLCheckoutAddress.setVisibility(View.VISIBLE);
                    selectedPickedType = PICK_TYPE.DELIVERY;
                    break;
                default:
                    lLCheckoutAddress.setVisibility(View.GONE);
                    selectedPickedType = PICK_TYPE.PICKUP;
                    break;
                }
            }
        });
        
        rGCheckOutPickTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "Now" shows the delivery info text in place of the date and time pickers; any
                // other id shows the pickers.
                switch (checkedId) {
                case R.id.rBCheckOutTimeNow:
                    lLCheckOutTimePicker.setVisibility(View.GONE);
                    tVCheckOutDeliverInfo.setVisibility(View.VISIBLE);
                    break;
                default:
                    lLCheckOutTimePicker.setVisibility(View.VISIBLE);
                    tVCheckOutDeliverInfo.setVisibility(View.GONE);
                    break;
                }
            }
        });
        
        rGCheckOutPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The PAYMENT value chosen here becomes the payment_method string sent with the
                // order, while the card detail block follows the same choice.
                switch (checkedId) {
                case R.id.rBCheckOutPayCash:
                    selectedPayment = PAYMENT.CASH;
                    lLCheckoutPayment.setVisibility(View.GONE);
                    break;
                default:
                    lLCheckoutPayment.setVisibility(View.VISIBLE);
                    selectedPayment = PAYMENT.CREDIT;
                    break;
                }
            }
        });
        
        tVCheckOutTerms.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the terms URL in a WebFragment through MainActivity's navigation, and only
                // while attached to an activity.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).navigateLowLevelContentFragment(WebFragment.newInstance(getString(R.string.check_out_terms_url)), "", WebFragment.class.getSimpleName());
                }
            }
        });
        
        bCheckOutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first; if it fails it has already shown a toast, and nothing is
                // sent.
                if (doValidations() && getActivity() != null) {
                    ((MainActivity) getActivity()).showLoadingDialog();
                    // The button stays disabled while the request is in flight and is re-enabled
                    // in both Retrofit callbacks.
                    bCheckOutSend.setEnabled(false);
                    
                    // With excludeFieldsWithoutExposeAnnotation, Gson reads and writes only fields
                    // marked @Expose, both for the item objects parsed here and for the order JSON
                    // below.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // The cart items come from a JSONArray held in the application object, not
                    // from this fragment's arguments.
                    JSONArray jAOrderItems =  ((NavigationDrawerTemplateApp)getActivity().getApplicationContext()).getJSONArrayParameter(NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS);
                    
                    ArrayList<ProductForOrderItemAttribute> pFOIAArray = new ArrayList<ProductForOrderItemAttribute>();
                    
                    // Each element is converted on its own; one that fails to parse is printed and
                    // skipped, so the order can carry fewer items than the array.
                    for (int i = 0; i < jAOrderItems.length(); i++) {
                        try {
                            ProductForOrderItemAttribute pFOIA = gson.fromJson(jAOrderItems.getJSONObject(i).toString(), ProductForOrderItemAttribute.class);
                            pFOIAArray.add(pFOIA);
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    
                    ProductForOrder pFO = new ProductForOrder();
                    
                    // For pickup the four delivery address fields are never set on the order.
                    if(selectedPickedType == PICK_TYPE.DELIVERY) {
                        pFO.setDeliveryAddress(eTCheckoutAddress.getText().toString());
                        pFO.setDeliveryFloor(eTCheckoutUnit.getText().toString());
                        pFO.setDeliveryCity(eTCheckoutCity.getText().toString());
                        pFO.setDeliveryPostcode(eTCheckoutZip.getText().toString());
                    }
                    
                    // A later time is sent only when the "later" button is checked; doValidations
                    // has already required non-empty date and time text for that case.
                    if (rGCheckOutPickTime.getCheckedRadioButtonId() == R.id.rBCheckOutTimeLater) {
                        String timeString = eTCheckoutDate.getText().toString() + " " + eTCheckoutTime.getText().toString();
                        try {
                            // appFormat reads text like "05/11/yyyy 02:05 PM" and sDF writes it in
                            // ISO form with a colon in the offset; if parsing fails the order goes
                            // out without a deliverAt value.
                            pFO.setDeliverAt(sDF.format(appFormat.parse(timeString)));
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }
                    
                    pFO.setDeliveryInstruction(eTCheckoutInstruction.getText().toString());
                    pFO.setDeliveryName(eTCheckoutFullName.getText().toString());
                    pFO.setDeliveryTelephone(eTCheckoutTelephone.getText().toString());
                    pFO.setEmail(eTCheckoutEmail.getText().toString());
                    pFO.setOrderItemsAttributes(pFOIAArray);
                    pFO.setPaymentMethod(selectedPayment.name().toLowerCase(Locale.ROOT));
                    pFO.setShippingType(selectedPickedType.name().toLowerCase(Locale.ROOT));
                    pFO.setShopId(shopId);
                    
                    // A tip is attached only for card payment with the card tip button checked and
                    // a non-empty amount; in every other case no tip amount is set.
                    if (rGCheckOutPayment.getCheckedRadioButtonId() == R.id.rBCheckOutPayCredit && rGCheckOutTipMethod.getCheckedRadioButtonId() == R.id.rBCheckOutTipCard && !TextUtils.isEmpty(eTCheckoutTipAmount.getText().toString())) {
                        try {
                            double tipAmount = Double.parseDouble(eTCheckoutTipAmount.getText().toString());
                            tVCheckoutTotal.setText(getString(R.string.dollar_sign, PriceFormatter.formatWithTwoDecimals((float) (orderTotal + tipAmount))));
                            // The double is sent as its Java string form, so "3" typed becomes
                            // "3.0" and "3.5" stays "3.5"; a non-numeric amount is printed and
                            // neither the total nor the tip changes.
                            pFO.setTipAmount(tipAmount + "");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    
                    try {
                        // The logged JSON is built before any card fields are set on pFO, so it
                        // holds none of them; JSONException is the only checked exception this try
                        // handles.
                        JSONObject order = new JSONObject(gson.toJson(pFO));
                        Log.e(CheckoutFragment.class.getSimpleName(), order.toString());
                        
                        Orders myOrder = new Orders();
                        String creditCard;
                        String expirationMonth;
                        String expirationYear;
                        String cVV;
                        String zipCode;
                        
                        // The card branch reads the radio group directly rather than
                        // selectedPayment; both follow the same checked button.
                        if (rGCheckOutPayment.getCheckedRadioButtonId() == R.id.rBCheckOutPayCredit) {
                            
                            creditCard = eTCheckoutCreditNumber.getText().toString();
                            // Expects the expiration text in the "MM/yyyy" form the picker writes:
                            // the part before "/" is the month and the part after is the year.
                            expirationMonth = eTCheckoutCreditExpiration.getText().toString().split("/")[0];
                            expirationYear = eTCheckoutCreditExpiration.getText().toString().split("/")[1];
                            cVV = eTCheckoutCreditCvv.getText().toString();
                            
                            // Number, month, year and CVV go through EncryptedData, and the order
                            // takes that object's getter values in their place; the card zip is
                            // passed as typed.
                            EncryptedData eD = new EncryptedData(getActivity());
                            eD.setData(creditCard, expirationMonth, expirationYear, cVV);
                            
                            pFO.setCcCVV(eD.getcVV());
                            pFO.setCcExpirationMonth(eD.getExpirationMonth());
                            pFO.setCcExpirationYear(eD.getExpirationYear());
                            pFO.setCcNumber(eD.getCcNumber());
                            
                            zipCode = eTCheckoutCreditZip.getText().toString();
                            pFO.setCcZip(zipCode);
                            
                            myOrder.setProductForOrder(pFO);
                        } else {
                            myOrder.setProductForOrder(pFO);
                        }
                        
                        // The service is created from MainActivity's RestAdapter; in Retrofit 1 on
                        // Android these callbacks run on the main thread, so they can touch views
                        // directly.
                        RetrofitInterface.CheckoutInterface checkoutInterface = ((MainActivity) getActivity()).getRestAdapter().create(RetrofitInterface.CheckoutInterface.class);
                        checkoutInterface.submitOrder(myOrder, new retrofit.Callback<Double>() {

                            @Override
                            public void success(Double total, Response response) {
                                // A response that arrives after the fragment has left its activity
                                // is dropped, leaving the button and loading dialog as they were.
                                if (getActivity() != null) {
                                    bCheckOutSend.setEnabled(true);
                                    ((MainActivity) getActivity()).dismissLoadingDialog();
                                    final CustomDialogFragment cDF = CustomDialogFragment.newInstance(CustomDialogFragment.DialogType.MESSAGE, null, getString(R.string.checkout_thanks));
                                    cDF.setOnPositiveButtonClickedListener(new CustomDialogFragment.OnPositiveButtonClickedListener() {
                                        
                                        @Override
                                        public void onPositiveButtonClicked(CustomDialogFragment dialog, View v) {
                                            cDF.dismiss();
                                            // Navigation is queued through the handler instead of
                                            // being called here, so goHome runs on a later pass of
                                            // the main loop, after this click and the dismiss have
                                            // returned.
                                            checkOutFragmentHandler.sendEmptyMessage(0);
                                        }
                                    });
                                    cDF.show(getChildFragmentManager(), CustomDialogFragment.class.getSimpleName());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // As in success, a failure that arrives after the fragment has
                                // left its activity has no activity to use, and is dropped.
                                if (getActivity() == null) {
                                    return;
                                }
                                bCheckOutSend.setEnabled(true);
                                ((MainActivity) getActivity()).dismissLoadingDialog();
                                String response = "";
                                try {
                                    // A network error or timeout has no response: the dialog
                                    // then shows only its title.
                                    if (error.getResponse() != null) {
                                        response = convertStreamToString(error.getResponse().getBody().in());
                                    }
                                    // A body like {"errors":["Card declined"]} yields "Card
                                    // declined"; when the body is empty or not JSON the
                                    // JSONException is swallowed and response keeps the raw body
                                    // text, which is "" when no response arrived.
                                    response = new JSONObject(response).optJSONArray("errors").optString(0);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                }
                                // The fixed checkout_try_again string is the dialog title and the
                                // server's message, possibly empty, is its body.
                                final CustomDialogFragment cDF = CustomDialogFragment.newInstance(CustomDialogFragment.DialogType.MESSAGE, getString(R.string.checkout_try_again), response);
                                cDF.setOnPositiveButtonClickedListener(new CustomDialogFragment.OnPositiveButtonClickedListener() {
                                    
                                    @Override
                                    public void onPositiveButtonClicked(CustomDialogFragment dialog, View v) {
                                        cDF.dismiss();
                                    }
                                });
                                cDF.show(getChildFragmentManager(), CustomDialogFragment.class.getSimpleName());
                            }
                            
                        });
                        
                    } catch (JSONException e) {
                        // Reached only if the Gson output cannot be parsed back into a JSONObject;
                        // the loading dialog closes but the button stays disabled.
                        e.printStackTrace();
                        ((MainActivity) getActivity()).dismissLoadingDialog();
                        bCheckOutSend.setEnabled(false);
                        return;
                    }
                }
            }
        });
    }
    
    /**
     * Created with the default constructor while the fragment's fields are initialized on the main
     * thread, so messages are handled on that thread; any message returns to home when the
     * fragment is still attached.
     */
    Handler checkOutFragmentHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).goHome();
            }
        }
    };
    
    @Override
    public void onResume() {
        // Restoring before super.onResume fills the fields each time the fragment comes back,
        // overwriting what the layout or a previous pass left there.
        loadUserCheckout();
        super.onResume();
    }
    
    @Override
    public void onPause() {
        // Saving on every pause keeps the contact fields across leaving and returning to this
        // screen.
        saveUserCheckout();
        super.onPause();
    }
    
    private void loadUserCheckout() {
        // Nothing is restored until a first onPause has stored CHECKOUT_DATA.
        ProductForOrder pFO = (ProductForOrder) ((MainActivity) getActivity()).getSerializableParameter(NavigationDrawerTemplateApp.PARAMETERS.CHECKOUT_DATA);
        if (pFO != null) {
            // Address, unit and zip are read from the separate search parameters, each defaulting
            // to "", rather than from the saved object; only city, name, telephone and email come
            // from it.
            String address = ((MainActivity) getActivity()).getStringParameter(NavigationDrawerTemplateApp.PARAMETERS.SEARCH_ADDRESS, "");
            String unit = ((MainActivity) getActivity()).getStringParameter(NavigationDrawerTemplateApp.PARAMETERS.SEARCH_UNIT, "");
            String zipCode = ((MainActivity) getActivity()).getStringParameter(NavigationDrawerTemplateApp.PARAMETERS.SEARCH_ZIP, "");
            
            eTCheckoutAddress.setText(address);
            eTCheckoutUnit.setText(unit);
            eTCheckoutZip.setText(zipCode);
            eTCheckoutCity.setText(pFO.getDeliveryCity());
            eTCheckoutFullName.setText(pFO.getDeliveryName());
            eTCheckoutTelephone.setText(pFO.getDeliveryTelephone());
            eTCheckoutEmail.setText(pFO.getEmail());
        }
    }
    
    private void saveUserCheckout() {
        // A fresh object holding only address and contact fields, so no cart items, time or card
        // data are kept in CHECKOUT_DATA.
        ProductForOrder pFO = new ProductForOrder();
        
        pFO.setDeliveryAddress(eTCheckoutAddress.getText().toString());
        pFO.setDeliveryFloor(eTCheckoutUnit.getText().toString());
        pFO.setDeliveryCity(eTCheckoutCity.getText().toString());
        pFO.setDeliveryPostcode(eTCheckoutZip.getText().toString());
        pFO.setDeliveryName(eTCheckoutFullName.getText().toString());
        pFO.setDeliveryTelephone(eTCheckoutTelephone.getText().toString());
        pFO.setEmail(eTCheckoutEmail.getText().toString());
        
        ((MainActivity) getActivity()).setParameter(NavigationDrawerTemplateApp.PARAMETERS.CHECKOUT_DATA , pFO);
    }
    
    static String convertStreamToString(InputStream inputStream) {
        // "\\A" matches only at the start of input, so the first token is the whole stream; an
        // empty stream gives hasNext() false and the method returns "".
        Scanner s = new Scanner(inputStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    protected boolean doValidations() {
        
        // Checks run in this fixed order and the first failure shows its toast and returns false:
        // connectivity, name/email/telephone present, delivery address and zip, later date and
        // time, card number length, card fields present, email format, phone format, terms
        // accepted.
        if (!((NavigationDrawerTemplateApp)getActivity().getApplicationContext()).isConnectedToInternet()) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (TextUtils.isEmpty(eTCheckoutFullName.getText().toString()) || TextUtils.isEmpty(eTCheckoutEmail.getText().toString()) || TextUtils.isEmpty(eTCheckoutTelephone.getText().toString())) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_empty_fields, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (selectedPickedType == PICK_TYPE.DELIVERY && (TextUtils.isEmpty(eTCheckoutAddress.getText().toString()) || TextUtils.isEmpty(eTCheckoutZip.getText().toString()))) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_empty_fields, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (rGCheckOutPickTime.getCheckedRadioButtonId() == R.id.rBCheckOutTimeLater && (TextUtils.isEmpty(eTCheckoutDate.getText().toString()) || TextUtils.isEmpty(eTCheckoutTime.getText().toString()))){
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_empty_fields, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (rGCheckOutPayment.getCheckedRadioButtonId() == R.id.rBCheckOutPayCredit && eTCheckoutCreditNumber.getText().length() < 15){
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_credit_card_length, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (rGCheckOutPayment.getCheckedRadioButtonId() == R.id.rBCheckOutPayCredit && (TextUtils.isEmpty(eTCheckoutCreditNumber.getText().toString()) || TextUtils.isEmpty(eTCheckoutCreditExpiration.getText().toString()) || TextUtils.isEmpty(eTCheckoutCreditCvv.getText().toString()) || TextUtils.isEmpty(eTCheckoutCreditZip.getText().toString()))){
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_empty_fields, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(eTCheckoutEmail.getText().toString()).matches()) { 
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_invalid_email, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (!Patterns.PHONE.matcher(eTCheckoutTelephone.getText().toString()).matches()) { 
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_invalid_phone, Toast.LENGTH_LONG).show();
            }
            return false;
        } else if (!cBCheckOutTerms.isChecked()) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_terms_not_accepted, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        
        return true;
    }

    private void initViews(View v) {
        lLCheckoutAddress = (LinearLayout) v.findViewById(R.id.lLCheckoutAddress);
        tVCheckOutDeliverInfo = (TextView) v.findViewById(R.id.tVCheckOutDeliverInfo);
        lLCheckOutTimePicker = (LinearLayout) v.findViewById(R.id.lLCheckOutTimePicker);
        eTCheckoutTime = (EditText) v.findViewById(R.id.eTCheckoutTime);
        eTCheckoutDate = (EditText) v.findViewById(R.id.eTCheckoutDate);
        eTCheckoutTipAmount = (EditText) v.findViewById(R.id.eTCheckoutTipAmount);
        lLCheckoutTipAmount = (LinearLayout) v.findViewById(R.id.lLCheckoutTipAmount);
        eTCheckoutCreditNumber = (EditText) v.findViewById(R.id.eTCheckoutCreditNumber);
        eTCheckoutCreditExpiration = (EditText) v.findViewById(R.id.eTCheckoutCreditExpiration);
        eTCheckoutCreditCvv = (EditText) v.findViewById(R.id.eTCheckoutCreditCvv);
        eTCheckoutCreditZip = (EditText) v.findViewById(R.id.eTCheckoutCreditZip);
        rGCheckOutTipMethod = (RadioGroup) v.findViewById(R.id.rGCheckOutTipMethod);
        lLCheckoutPayment = (LinearLayout) v.findViewById(R.id.lLCheckoutPayment);
        
        tVCheckOutTerms = (TextView) v.findViewById(R.id.tVCheckOutTerms);
        // The terms URL is inserted into an HTML string resource and rendered as a link, drawn in
        // black.
        tVCheckOutTerms.setText(Html.fromHtml(getString(R.string.checkout_view_terms, getString(R.string.check_out_terms_url))));
        tVCheckOutTerms.setLinkTextColor(getResources().getColor(android.R.color.black));
        rGCheckOutPickDelivery = (RadioGroup) v.findViewById(R.id.rGCheckOutPickDelivery);
        eTCheckoutFullName = (EditText) v.findViewById(R.id.eTCheckoutFullName);
        eTCheckoutEmail = (EditText) v.findViewById(R.id.eTCheckoutEmail);
        eTCheckoutTelephone = (EditText) v.findViewById(R.id.eTCheckoutTelephone);
        eTCheckoutAddress = (EditText) v.findViewById(R.id.eTCheckoutAddress);
        eTCheckoutUnit = (EditText) v.findViewById(R.id.eTCheckoutUnit);
        eTCheckoutCity = (EditText) v.findViewById(R.id.eTCheckoutCity);
        eTCheckoutZip = (EditText) v.findViewById(R.id.eTCheckoutZip);
        rGCheckOutPickTime = (RadioGroup) v.findViewById(R.id.rGCheckOutPickTime);
        eTCheckoutInstruction = (EditText) v.findViewById(R.id.eTCheckoutInstruction);
        rGCheckOutPayment = (RadioGroup) v.findViewById(R.id.rGCheckOutPayment);
        tVCheckoutTotal = (TextView) v.findViewById(R.id.tVCheckoutTotal);
        // Shows the base total from onCreate; it changes only when a tip is entered or applied at
        // send time.
        tVCheckoutTotal.setText(getString(R.string.dollar_sign, PriceFormatter.formatWithTwoDecimals((float) orderTotal)));
        bCheckOutSend = (Button) v.findViewById(R.id.bCheckOutSend);
        cBCheckOutTerms = (CheckBox) v.findViewById(R.id.cBCheckOutTerms);
    }
    
    /**
     * Depth-first search of a view tree for the first DatePicker, in child order; it returns null
     * for a null group or when none is found.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    // A nested group is searched fully before its later siblings, and a null
                    // result moves on to the next child instead of stopping the search.
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }
}
