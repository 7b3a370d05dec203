/*
 * Shows one restaurant's details: onCreate reads a serialized Restaurant from the arguments under
 * "restaurant" and builds its address, and onCreateView fills the logo, address, phone, minimum
 * order, delivery fee, payment methods and two opening-hours lists. Each hours row is a bold day
 * label followed by regular-weight hours, built by rowsHelper and stacked by loadRows into a
 * delivery list and a pick-up list. Tapping the link view opens the restaurant's web page through
 * MainActivity. initVars must run before initViews, because every view setter reads mRestaurant,
 * mContext or mFullAddress.
 */
package com.fenvorix.app.restaurant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorix.app.MainActivity;
import com.fenvorix.app.R;
import com.fenvorix.app.drawer.WebFragment;
import com.fenvorix.app.model.Hour;
import com.fenvorix.app.model.Restaurant;
import com.fenvorix.app.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class RestaurantInfoFragment extends Fragment {

    /**
     * Tag for the log call when an hours entry can't be parsed.
     */
    public static final String className = RestaurantInfoFragment.class.getSimpleName();

    private Restaurant mRestaurant;
    private Context mContext;

    private ImageView iVInfoLogo;
    private TextView tVInfoAddress;
    private TextView tVInfoPhone;
    private TextView tVInfoDeliveryMinimumAmount;
    private TextView tVInfoDeliveryFeeAmount;
    private TextView tVInfoPaymentMethod;
    private TextView tVInfoLink;
    private TextView tVDeliveryHours;
    private TextView tVPickUpHours;

    /**
     * Built once in onCreate as the street address, a line break, then "city, state zip", and
     * shown as-is in the address view.
     */
    private StringBuilder mFullAddress;
    //days enum
    public enum DAYS {Sunday, Monday, Tuesday, Wednesday, Thursday,
        Friday, Saturday}

    /**
     * A null Bundle leaves the fragment without arguments, but onCreate reads the restaurant from
     * them unconditionally, so callers must pass a Bundle holding a Restaurant under "restaurant".
     */
    public static RestaurantInfoFragment newInstance(Bundle args) {
        RestaurantInfoFragment infoFragment = new RestaurantInfoFragment();
        if (args != null)
            infoFragment.setArguments(args);
        return infoFragment;
    }


    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu, and initVars runs here so the
     * data exists before onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        initVars();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.restaurant_info, container, false);
        initViews(v);
        initListeners();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces this screen's options menu with the items in the fake_menu resource.
        inflater.inflate(R.menu.fake_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The fragment is attached by onCreate, so getActivity returns the hosting activity used as
     * the Context for Picasso and the text spans.
     */
    private void initVars() {
        mRestaurant = (Restaurant) this.getArguments().getSerializable("restaurant");
        mContext = getActivity();

        mFullAddress = new StringBuilder();
        mFullAddress.append(mRestaurant.getAddress()).append("\n")
                .append(mRestaurant.getCity()).append(", ")
                .append(mRestaurant.getState()).append(" ")
                .append(mRestaurant.getZipCode());
    }

    private void initViews(View v) {

        tVDeliveryHours = (TextView) v.findViewById(R.id.tVDeliveryHours);
        tVPickUpHours = (TextView) v.findViewById(R.id.tVPickUpHours);

        iVInfoLogo = (ImageView) v.findViewById(R.id.iVInfoLogo);
        tVInfoAddress = (TextView) v.findViewById(R.id.tVInfoAddress);
        tVInfoPhone = (TextView) v.findViewById(R.id.tVInfoPhone);
        tVInfoDeliveryMinimumAmount = (TextView) v.findViewById(R.id.tVInfoDeliveryMinimumAmount);
        tVInfoDeliveryFeeAmount = (TextView) v.findViewById(R.id.tVInfoDeliveryFeeAmount);
        tVInfoPaymentMethod = (TextView) v.findViewById(R.id.tVInfoPaymentMethod);
        tVInfoLink = (TextView) v.findViewById(R.id.tVInfoLink);

        // set data to view

        // load logo
        Picasso.with(mContext).
                load(mRestaurant.getLogoUrl()).
                into(iVInfoLogo);

        tVInfoAddress.setText(mFullAddress);
        tVInfoPhone.setText(mRestaurant.getPhone());

        // set price fields
        tVInfoDeliveryMinimumAmount.setText(
                String.format(getResources().getString(R.string.dollar_sign),
                        PriceFormatter.formatWithTwoDecimals(mRestaurant.getMinimum())));
        tVInfoDeliveryFeeAmount.setText(
                String.format(getResources().getString(R.string.dollar_sign),
                        PriceFormatter.formatWithTwoDecimals(mRestaurant.getDeliveryFeeAmount())));

        // Empty when the restaurant accepts neither cash nor cards.
        tVInfoPaymentMethod.setText(paymentMethods());
        /////load open hours
        /////if the restaurant is close fill the fields as close
        try {
            // If any hours entry has a bad time, the exception is logged and both hours views keep
            // the text from the layout.
            loadRows();
        } catch (ParseException e) {
            Log.d(className, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The link is the restaurant_page format filled with the restaurant id, and the title reads
     * "name | city". This assumes the hosting activity is a MainActivity.
     */
    private void initListeners() {
        tVInfoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String link = String.format(
                        getResources().getString(R.string.restaurant_page),
                        mRestaurant.getId());
                StringBuilder nameToDisplay = new StringBuilder();
                nameToDisplay.append(mRestaurant.getName()).
                        append(" | ").append(mRestaurant.getCity());

                ((MainActivity) getActivity())
                        .navigateLowLevelContentFragment(
                                WebFragment.newInstance(link),
                                nameToDisplay.toString(),
                                WebFragment.className);
            }
        });
    }

    /**
     * Lists cash when cash is accepted and credit/debit when cards are, joined by ", ".
     */
    private String paymentMethods() {
        // With both kinds accepted the result is the cash text, ", ", then credit text "/" debit
        // text; with cards only, the leading separator is skipped.
        StringBuilder stringBuilder = new StringBuilder();
        String cash = getResources().getString(R.string.checkout_payment_cash);
        String credit = getResources().getString(R.string.checkout_payment_credit);
        String debit = getResources().getString(R.string.checkout_payment_debit);

        if (mRestaurant.acceptsCash()) {
            stringBuilder.append(cash);
        }
        if (mRestaurant.acceptsCards()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(credit).append("/").append(debit);
        }
        return stringBuilder.toString();
    }

    /**
     * Builds both hours lists from mRestaurant's Hour entries, or a full week of closed rows when
     * the restaurant is not open.
     */
    private void loadRows() throws ParseException {
        // Times arrive in 24-hour form and are shown in 12-hour form: "13:30" parses and formats
        // as "01:30 PM" in an English locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat originalDateFormat = new SimpleDateFormat("HH:mm");

        SpannableStringBuilder sBDelivery = new SpannableStringBuilder();
        SpannableStringBuilder sBPickUp = new SpannableStringBuilder();

        // Entries whose open-for value is exactly "delivery" go to the delivery list; every other
        // value goes to pick-up.
        if (mRestaurant.isOpen()) {
            for (Hour hour : mRestaurant.getHours()) {
                String dayOfTheWeek;
                String from;
                String to;
                String formattedString;
                if (hour.getOpenFor().equals("delivery")) {
                    // A missing day name gives the literal label "null: " instead of failing.
                    dayOfTheWeek = hour.getDayOfWeek() != null
                            ? hour.getDayOfWeek().concat(": ")
                            : "null: ";
                    // A malformed time throws ParseException out of the loop before either setText
                    // below runs, so no partial list is shown.
                    from = dateFormat.format(originalDateFormat.parse(hour.getFrom()));
                    to = dateFormat.format(originalDateFormat.parse(hour.getTo()));

                    formattedString = String.format(getResources().getString(R.string.rest_info_days_delivery_hours), from, to);

                    sBDelivery.append(rowsHelper(dayOfTheWeek, formattedString));

                } else {
                    dayOfTheWeek = hour.getDayOfWeek() != null
                            ? hour.getDayOfWeek().concat(": ")
                            : "null: ";
                    from = dateFormat.format(originalDateFormat.parse(hour.getFrom()));
                    to = dateFormat.format(originalDateFormat.parse(hour.getTo()));

                    formattedString = String.format(getResources().getString(R.string.rest_info_days_delivery_hours), from, to);

                    sBPickUp.append(rowsHelper(dayOfTheWeek, formattedString));
                }
            }

            // SPANNABLE keeps the bold and regular appearance spans on the displayed text.
            tVDeliveryHours.setText(sBDelivery, TextView.BufferType.SPANNABLE);
            tVPickUpHours.setText(sBPickUp, TextView.BufferType.SPANNABLE);

        } else {
            // Seven rows from Sunday through Saturday, each "Day: " plus the closed text, all in
            // one builder.
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            String currentDay = null;
            for (DAYS eDays : DAYS.values()) {
                currentDay = eDays.toString().concat(": ");
                spannableBuilder.append(rowsHelper(currentDay,
                        getResources().getString(R.string.rest_info_closed)));
            }

            // The same builder fills both views, so delivery and pick-up show identical closed
            // weeks.
            tVPickUpHours.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
            tVDeliveryHours.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Returns one line: the day text styled bold, the hours text styled regular, and a trailing
     * newline so appended rows stack.
     */
    private SpannableStringBuilder rowsHelper(String stringDay, String stringHours) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        SpannableString spannableDay = new SpannableString(stringDay);
        SpannableString spannableHour = new SpannableString(stringHours);

        // Each span covers its whole string; EXCLUSIVE_EXCLUSIVE keeps text appended later from
        // taking on that style.
        spannableDay.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextRegularBold), 0, stringDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableHour.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextRegular), 0, stringHours.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(spannableDay).append(spannableHour).append("\n");

        return sb;
    }
}
