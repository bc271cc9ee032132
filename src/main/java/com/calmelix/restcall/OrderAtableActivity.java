/*
 * Shows a table-booking form for the restaurant passed in the launching Intent and sends the
 * booking to the server in the background. The date and time pickers write a display string to the
 * text views and a server-format string to two fields. On send, those two fields are joined into
 * one timestamp and passed, with party size, name, phone and free text, to an AsyncTask. Its
 * boolean result either resets the form and shows a confirmation dialog, or shows an error toast.
 * onCreate assigns restaurant before initUI because initUI reads its name and picture.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.model.Restaurant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderAtableActivity extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

    private static final String TAG = "OrderAtableActivity";


    /**
     * Display formats for the two tappable text views, e.g. 9:05 in the morning shows as "09:05".
     */
    private SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
    private SimpleDateFormat hdf = new SimpleDateFormat("HH:mm");
    /**
     * Server formats; the same 9:05 becomes "09:05:00", and the date part uses year-month-day
     * order.
     */
    private SimpleDateFormat serverDf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat serverHdf = new SimpleDateFormat("HH:mm:ss");

    private Restaurant restaurant;
    /**
     * Both start empty, are filled from the current time by initDateHourTextView, and are
     * overwritten by onDateSet and onTimeSet; openTimePicker compares dateForServerStr with
     * today's date.
     */
    private String dateForServerStr = "";
    private String hourForServerStr = "";

    public void onCreate(Bundle ses) {
        super.onCreate(ses);
        setContentView(R.layout.v8_order_table_layout);

        Intent i = getIntent();
        // restaurant is only assigned when the extra is present.
        if (i.hasExtra("restaurant_to_info"))
            restaurant = (Restaurant) i.getSerializableExtra("restaurant_to_info");

        // The UI is filled before listeners are attached, so the first picker opens against
        // already-initialised server strings.
        initUI();
        addOnClickListeners();
    }



    /**
     * Also called after a successful send to reset the form: date and time go back to now, the
     * spinner gets a fresh adapter (selection back to "1"), and the three inputs are cleared.
     */
    private void initUI() {
        initDateHourTextView();
        initSpinner();
        initFooterLine2();

        getRestaurantNameTextView().setText(restaurant.getName());
        ImageLoader.getInstance().displayImage(restaurant.getPicture(), getLogoImageView());

        getInput1().setText("");
        getInput2().setText("");
        getInput3().setText("");

    }



    /**
     * Display and server strings come from one Date, so what the user sees and what is sent agree.
     */
    private void initDateHourTextView() {
        Date currentDate = Calendar.getInstance().getTime();

        String date = df.format(currentDate);
        getDateTextView().setText(date);

        String hour = hdf.format(currentDate);
        hourForServerStr = serverHdf.format(currentDate);
        dateForServerStr = serverDf.format(currentDate);
        getHourTextView().setText(hour);
    }

    /**
     * Party sizes "1" to "40"; position 0 holds "1", so the default selection is one person.
     */
    private void initSpinner() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 1; i <= 40; i++)
            items.add("" + i);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.people_spinner_row_layout, R.id.text1, items);
        adapter.setDropDownViewResource(R.layout.people_spinner_row_open_layout);

        getPeopleSpinner().setAdapter(adapter);

    }

    private void initFooterLine2() {
        // Lets links in the footer text respond to taps.
        getFooterLine2().setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void addOnClickListeners() {
        getExitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getDateTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Date input clicked with text: " + getDateTextView().getText().toString());
                openDatePicker();
            }
        });

        getHourTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePicker();
            }
        });

        getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTableBookingDetails();
            }
        });

    }
    private void openDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // Days before today cannot be chosen.
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    private void openTimePicker() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // The minimum time applies only when the chosen date equals today's formatted date, so a
        // later day allows any hour.
        if (dateForServerStr.equals(serverDf.format(now.getTime())))
            tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        tpd.show(getFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Log.d(TAG, "onDateSet: Year = " + year + ", Month = " + monthOfYear + ", Day = " + dayOfMonth);
        // Starts from the current instant and replaces only the date fields; monthOfYear is
        // zero-based like Calendar.MONTH, so it passes straight through.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String date = df.format(cal.getTime());
        dateForServerStr = serverDf.format(cal.getTime());
        getDateTextView().setText(date);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Log.d(TAG, "onTimeSet: hourOfDay = " + hourOfDay + ", minute = " + minute + ", second = " + second);
        // Only the time fields are replaced; the date part stays today but is never formatted
        // here.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        String hour = hdf.format(cal.getTime());
        hourForServerStr = serverHdf.format(cal.getTime());
        getHourTextView().setText(hour);
    }

    private void sendTableBookingDetails() {
        SendOrderTableDetailsAsyncTask task = new SendOrderTableDetailsAsyncTask();
        // Produces "yyyy-MM-dd HH:mm:ss", e.g. a date string plus " " plus "18:30:00".
        String date = dateForServerStr + " " + hourForServerStr;
        String peopleNum = getPeopleSpinner().getSelectedItem().toString();
        String name = getInput1().getText().toString();
        String phone = getInput2().getText().toString();
        String freeText = getInput3().getText().toString();

        // Array order matters: sendOrderTableRequest reads indexes 0 to 4 as date, people, name,
        // phone, free text.
        task.execute(new String[]{date, peopleNum, name, phone, freeText});
    }

    /**
     * Each getter calls findViewById anew rather than caching the view.
     */
    private Spinner getPeopleSpinner() {
       return (Spinner) findViewById(R.id.people_num);
    }


    private TextView getDateTextView() {
        return (TextView) findViewById(R.id.date_input);
    }

    private TextView getHourTextView() {
        return (TextView) findViewById(R.id.hour);
    }

    private ImageButton getExitButton() {
        return (ImageButton) findViewById(R.id.back_btn);
    }

    private Button getSendButton() {
        return (Button) findViewById(R.id.order_table_btn);
    }

    private TextView getFooterLine2() {
        return (TextView) findViewById(R.id.footer_line2);
    }

    private TextView getRestaurantNameTextView() {
        return (TextView) findViewById(R.id.restaurant_name);
    }

    private EditText getInput1() {
        return (EditText) findViewById(R.id.full_name);
    }

    private EditText getInput2() {
        return (EditText) findViewById(R.id.phone);
    }

    private EditText getInput3() {
        return (EditText) findViewById(R.id.free_text);
    }

    private ImageView getLogoImageView() {
        return (ImageView) findViewById(R.id.logo);
    }





    /**
     * Raw AsyncTask: parameters and results travel as Object and are cast back in each step.
     */
    private class SendOrderTableDetailsAsyncTask extends AsyncTask{

        /**
         * Runs on the UI thread before the background work, so the progress overlay appears before
         * the request starts.
         */
        protected void onPreExecute(){
            DialogHelper.showProgressBarTransparent(OrderAtableActivity.this);
        }

        /**
         * Runs off the UI thread; the cast succeeds because execute received a String[] as its
         * varargs array.
         */
        protected Boolean doInBackground(Object[] params){
            return sendOrderTableRequest((String[]) params);
        }

        protected void onPostExecute(Object res) {
            showSendResult((Boolean) res);
        }


        /**
         * Any exception from the request, including a missing restaurant or bad response, is
         * printed and reported as false.
         */
        protected Boolean sendOrderTableRequest(String... params) {

            try {
                return JSonHelper.getInstance()
                        .sendOrderTableDetails(restaurant.getId(), params[0], params[1], params[2], params[3], params[4]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the UI thread; the progress overlay is dismissed before either outcome is shown.
         */
        protected void showSendResult(Boolean res) {
            DialogHelper.dismissProgressBarTransparent();
            if (res){
                // The form is reset before the dialog opens, so the dialog shows over a cleared
                // form.
                initUI(); //restore the UI
                DialogHelper.showOrderReceivedDialog(OrderAtableActivity.this, getString(R.string.order_table_received_dialig_line1),
                        getString(R.string.order_table_received_dialig_line2),
                        getResources().getString(R.string.navigate),
                        4000, restaurant);
            } else
                Toast.makeText(OrderAtableActivity.this, getString(R.string.error_sending_order), Toast.LENGTH_SHORT).show();
        }
    }




}
