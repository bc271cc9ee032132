/*
 * Shows a form for requesting an event booking at the Restaurant passed in the launching Intent,
 * and sends it to the server off the main thread. onCreate reads the restaurant, fills the header
 * with its name and phone, resets the inputs, then wires the back and send buttons. Pressing send
 * gathers four text fields and the people count into a String array.
 * SendEventBookingDetailsAsyncTask passes that array, with the restaurant id, to JSonHelper. The
 * Boolean result then either clears the form and shows a confirmation dialog or shows an error
 * toast.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calmelix.restcall.adapter.SpinnerHintAdapter;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.widget.HintSpinner;

import java.util.ArrayList;
import java.util.List;

public class PlanEventActivity extends Activity {

    private static final String TAG = "PlanEventActivity";
    /**
     * Set from the "restaurant_to_info" extra in onCreate; initUI and the send task both read it.
     */
    private Restaurant restaurant;

    public void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);

        setContentView(R.layout.v8_plan_event_layout);
        Intent intent = getIntent();
        if (intent.hasExtra("restaurant_to_info")) {
            restaurant = (Restaurant) intent.getSerializableExtra("restaurant_to_info");
        }

        initUI();
        addOnClickListeners();
    }

    private void initUI() {
        initInputs();

        getRestaurantNameTextView().setText(restaurant.getName());
        getRestaurantPhoneTextView().setText(restaurant.getPhone());
    }

    /**
     * Also called after a successful send, so it rebuilds the spinner as well as emptying the four
     * text fields.
     */
    private void initInputs() {
        initSpinner();
        getInput1TextView().setText("");
        getInput2TextView().setText("");
        getInput3TextView().setText("");
        getInput4TextView().setText("");
    }

    private void addOnClickListeners() {

        getExitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEventBookingDetails();
            }
        });
    }

    /**
     * Builds 101 entries: "1" to "100" at indexes 0 to 99, then the hint string at index 100.
     */
    private void initSpinner() {
        List<String> peopleList = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            peopleList.add(i+"");
        }
        peopleList.add(getString(R.string.plan_event_input4));

        SpinnerHintAdapter hintAdapter = new SpinnerHintAdapter(this, R.layout.people_spinner_row_layout, R.id.text1, peopleList);
        hintAdapter.setDropDownViewResource(R.layout.people_spinner_row_open_layout);
        getPeopleSpinner().setAdapter(hintAdapter);
        // The starting selection is whatever position the hint adapter reports as its count, so
        // which item shows first depends on how SpinnerHintAdapter counts the hint entry.
        getPeopleSpinner().setSelection(hintAdapter.getCount());

        getPeopleSpinner().setSpinnerEventsListener(new HintSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                // Opening the drop-down moves the selection to index 0, the entry "1", whatever
                // was selected before.
                spinner.setSelection(0);
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {}
        });
    }

    private void sendEventBookingDetails() {

        // If the hint entry is still selected, the people count is sent as "0"; otherwise the
        // selected number's text, for example "12", is sent unchanged.
        String noPeople = getPeopleSpinner().getSelectedItem().toString();
        if (noPeople.equals(getString(R.string.plan_event_input4))) {
            noPeople = "0";
        }

        Log.d("", "");
        // The array order is fixed as full name, email, phone, people count, free text;
        // sendBookingDetails forwards params[0] to params[4] in this same order.
        new SendEventBookingDetailsAsyncTask().execute(new String[]{
                getInput1TextView().getText().toString(),
                getInput2TextView().getText().toString(),
                getInput3TextView().getText().toString(),
                noPeople,
                getInput4TextView().getText().toString()
        });
    }

    private HintSpinner getPeopleSpinner() {
        return (HintSpinner) findViewById(R.id.people_num);
    }

    private Button getSendBtn() {
        return (Button) findViewById(R.id.send_btn);
    }

    private ImageButton getExitButton() {
        return (ImageButton) findViewById(R.id.back_btn);
    }

    private TextView getRestaurantNameTextView() {
        return (TextView)findViewById(R.id.header_restaurant_name);
    }

    private TextView getRestaurantPhoneTextView() {
        return (TextView)findViewById(R.id.header_phone);
    }

    private TextView getInput1TextView() {
        return (TextView)findViewById(R.id.full_name);
    }

    private TextView getInput2TextView() {
        return (TextView)findViewById(R.id.email);
    }

    private TextView getInput3TextView() {
        return (TextView)findViewById(R.id.phone);
    }

    private TextView getInput4TextView() {
        return (TextView)findViewById(R.id.free_text);
    }

    /**
     * Raw AsyncTask: onPreExecute shows a progress overlay, doInBackground runs the request, and
     * onPostExecute casts the result to Boolean and reports it.
     */
    private class SendEventBookingDetailsAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return sendBookingDetails((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onBookingSent((Boolean) obj);
        }

        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressBarTransparent(PlanEventActivity.this);
        }

        /**
         * Any exception from the request is printed and turned into false, so onPostExecute always
         * receives a non-null Boolean.
         */
        protected Boolean sendBookingDetails(String... params) {

            try {
                boolean bookingSent = JSonHelper.getInstance().sendEventBookingDetails(
                        PlanEventActivity.this.restaurant.getId(),
                        params[0],
                        params[1],
                        params[2],
                        params[3],
                        params[4]);

                return bookingSent;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        protected void onBookingSent(Boolean result) {
            // Dismissed first so the overlay is gone on both the success and the failure path.
            DialogHelper.dismissProgressBarTransparent();

            if (result) {
                // Resets the form before the confirmation dialog, so a second send starts from
                // empty fields and a rebuilt spinner.
                initInputs();
                DialogHelper.showPlanEventReceivedDialog(PlanEventActivity.this,
                        getString(R.string.plan_event_received_dialog_line1),
                        getString(R.string.plan_event_received_dialog_line2),
                        getResources().getString(R.string.close),
                        4000, PlanEventActivity.this.restaurant);
            }
            else {
                Toast.makeText(PlanEventActivity.this, getString(R.string.error_sending_order), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
