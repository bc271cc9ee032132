/*
 * Lets the user score a restaurant from 1 to 5 in three categories (ambiance, food and service) by
 * touching rows of five circles, then posts the three scores to the server. The Restaurant arrives
 * as a serializable intent extra in onCreate. Each onResume seeds the three mark fields from it,
 * paints the circles and wires the listeners. The mark fields are the shared state: the touch
 * handlers write them, lightCircle and updateConfirmButton read them, and sendRatingToServer sends
 * them. A successful post writes the returned feedback and the user's marks back into the
 * Restaurant and reopens the info screen with it.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.RestaurantFeedback;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.task.TemplateRequest;

public class RestaurantRateActivity extends AppCompatActivity {
    /**
     * Holds the activity itself so the anonymous listeners and the request callback can pass it
     * wherever a Context is needed.
     */
    private Context context;
    /**
     * The restaurant being rated, taken from the intent extra and updated after a successful post.
     * setupUI dereferences it, so the extra must be present by the time onResume runs.
     */
    private Restaurant restaurant;
    /**
     * Current score for each category: 0 means not yet chosen and 1 to 5 is a chosen score. These
     * three values are what get posted.
     */
    private int markAmbiance;
    private int markFood;
    private int markService;
    /**
     * True under a Hebrew locale. The touch handlers then mirror the touch position so the first
     * circle is counted from the right edge.
     */
    private boolean isRTL;

    /**
     * Selects which row of circle and digit views getCircleView and getDigitView return.
     */
    private enum Category {
        AMBIANCE,
        FOOD,
        SERVICE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_restaurant_layout);
        context = this;
        isRTL = UIHelper.isHebrewLocale(getResources());

        Intent intent = getIntent();
        // Without this extra the restaurant stays null.
        if(intent.hasExtra("restaurant_to_info")) {
            this.restaurant = (Restaurant) intent.getSerializableExtra("restaurant_to_info");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so marks the user picked but did not send are replaced by the
        // values stored in the Restaurant. Listeners are set again each time, and each set call
        // replaces the earlier listener on that view.
        setupUI();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private void setupUI(){
        // The title is a format string resource filled with the restaurant name.
        String title = getResources().getString(R.string.rate_restaurant_title, this.restaurant.getName());
        getTitleView().setText(title);

        // Only the first app-user feedback value is tested. If it is non-zero, all three stored
        // values are taken as the user's earlier rating. Otherwise all marks start at 0, which
        // leaves the confirm button disabled.
        if(restaurant.getAppUserFeedback0() != 0) {
            this.markAmbiance = restaurant.getAppUserFeedback0();
            this.markFood = restaurant.getAppUserFeedback1();
            this.markService = restaurant.getAppUserFeedback2();
        } else {
            this.markAmbiance = 0;
            this.markFood = 0;
            this.markService = 0;
        }

        // Each row is painted to match its mark, and a mark of 0 shows five empty circles.
        lightCircle(Category.AMBIANCE, markAmbiance);
        lightCircle(Category.FOOD, markFood);
        lightCircle(Category.SERVICE, markService);

        updateConfirmButton();
    }

    /**
     * Enables the button only when all three marks are non-zero. For example, marks 4, 0 and 2
     * leave it disabled until a food score is chosen.
     */
    private void updateConfirmButton() {
        if(markAmbiance == 0 || markFood == 0 || markService == 0) {
            getRateButton().setEnabled(false);
        } else {
            getRateButton().setEnabled(true);
        }
    }

    /**
     * Paints one row. Circles 1 and 2 use red, circle 3 the primary colour, and circles 4 and 5
     * green. Each circle is filled up to position value and uses its empty variant beyond that.
     * The digit label on each filled circle is shown and the others are set INVISIBLE, so the
     * layout keeps its space. For example, value 3 gives filled red, red and primary, then empty
     * green and green, with digits 1 to 3 visible.
     */
    private void lightCircle(Category category, int value) {
        // All six drawables (the filled and empty form of each colour) are loaded on every call,
        // whichever case is then taken.
        Drawable redCircle = getResources().getDrawable(R.drawable.circle_red);
        Drawable primaryCircle = getResources().getDrawable(R.drawable.circle_primary);
        Drawable greenCircle = getResources().getDrawable(R.drawable.circle_green);

        Drawable redEmptyCircle = getResources().getDrawable(R.drawable.circle_red_empty);
        Drawable primaryEmptyCircle = getResources().getDrawable(R.drawable.circle_primary_empty);
        Drawable greenEmptyCircle = getResources().getDrawable(R.drawable.circle_green_empty);

        switch (value) {
            case 5: {
                getCircleView(category, 1).setBackground(redCircle);
                getCircleView(category, 2).setBackground(redCircle);
                getCircleView(category, 3).setBackground(primaryCircle);
                getCircleView(category, 4).setBackground(greenCircle);
                getCircleView(category, 5).setBackground(greenCircle);

                getDigitView(category, 1).setVisibility(View.VISIBLE);
                getDigitView(category, 2).setVisibility(View.VISIBLE);
                getDigitView(category, 3).setVisibility(View.VISIBLE);
                getDigitView(category, 4).setVisibility(View.VISIBLE);
                getDigitView(category, 5).setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                getCircleView(category, 1).setBackground(redCircle);
                getCircleView(category, 2).setBackground(redCircle);
                getCircleView(category, 3).setBackground(primaryCircle);
                getCircleView(category, 4).setBackground(greenCircle);
                getCircleView(category, 5).setBackground(greenEmptyCircle);

                getDigitView(category, 1).setVisibility(View.VISIBLE);
                getDigitView(category, 2).setVisibility(View.VISIBLE);
                getDigitView(category, 3).setVisibility(View.VISIBLE);
                getDigitView(category, 4).setVisibility(View.VISIBLE);
                getDigitView(category, 5).setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                getCircleView(category, 1).setBackground(redCircle);
                getCircleView(category, 2).setBackground(redCircle);
                getCircleView(category, 3).setBackground(primaryCircle);
                getCircleView(category, 4).setBackground(greenEmptyCircle);
                getCircleView(category, 5).setBackground(greenEmptyCircle);

                getDigitView(category, 1).setVisibility(View.VISIBLE);
                getDigitView(category, 2).setVisibility(View.VISIBLE);
                getDigitView(category, 3).setVisibility(View.VISIBLE);
                getDigitView(category, 4).setVisibility(View.INVISIBLE);
                getDigitView(category, 5).setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                getCircleView(category, 1).setBackground(redCircle);
                getCircleView(category, 2).setBackground(redCircle);
                getCircleView(category, 3).setBackground(primaryEmptyCircle);
                getCircleView(category, 4).setBackground(greenEmptyCircle);
                getCircleView(category, 5).setBackground(greenEmptyCircle);

                getDigitView(category, 1).setVisibility(View.VISIBLE);
                getDigitView(category, 2).setVisibility(View.VISIBLE);
                getDigitView(category, 3).setVisibility(View.INVISIBLE);
                getDigitView(category, 4).setVisibility(View.INVISIBLE);
                getDigitView(category, 5).setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                getCircleView(category, 1).setBackground(redCircle);
                getCircleView(category, 2).setBackground(redEmptyCircle);
                getCircleView(category, 3).setBackground(primaryEmptyCircle);
                getCircleView(category, 4).setBackground(greenEmptyCircle);
                getCircleView(category, 5).setBackground(greenEmptyCircle);

                getDigitView(category, 1).setVisibility(View.VISIBLE);
                getDigitView(category, 2).setVisibility(View.INVISIBLE);
                getDigitView(category, 3).setVisibility(View.INVISIBLE);
                getDigitView(category, 4).setVisibility(View.INVISIBLE);
                getDigitView(category, 5).setVisibility(View.INVISIBLE);
                break;
            }
            // Any value outside 1 to 5, including 0, shows the whole row empty with no digits.
            default: {
                getCircleView(category, 1).setBackground(redEmptyCircle);
                getCircleView(category, 2).setBackground(redEmptyCircle);
                getCircleView(category, 3).setBackground(primaryEmptyCircle);
                getCircleView(category, 4).setBackground(greenEmptyCircle);
                getCircleView(category, 5).setBackground(greenEmptyCircle);

                getDigitView(category, 1).setVisibility(View.INVISIBLE);
                getDigitView(category, 2).setVisibility(View.INVISIBLE);
                getDigitView(category, 3).setVisibility(View.INVISIBLE);
                getDigitView(category, 4).setVisibility(View.INVISIBLE);
                getDigitView(category, 5).setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    private void setClickListeners() {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The click handler repeats the all-marks-chosen check before posting, so a click on a
        // disabled-looking button never sends a partial rating.
        getRateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(markAmbiance == 0 || markFood == 0 || markService == 0) {
                    return;
                }
                sendRatingToServer();
            }
        });
        // Darkens the button on every touch event. Returning false leaves the event unconsumed, so
        // the click listener above still fires.
        getRateButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                return false;
            }
        });

        // Maps the touch X position within the row to a score in five equal bands of 20 percent
        // each.
        getAmbianceContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Turns the position into a percent of row width. With width 500, x 230 gives 46,
                // which is score 3, and under RTL 100 - 46 = 54 is also score 3. With x 120 the
                // percent is 24 (score 2), or 76 when mirrored (score 4).
                float percentage = (event.getX() * 100 / v.getWidth());
                if(isRTL) {
                    percentage = 100 - percentage;
                }
                Log.d("PERCENTAGE", "val: " + percentage);
                int val = 0;
                // A negative percent, from a finger dragged past the start edge, gives 0 and
                // clears the row. Anything at 80 or more, including past the far edge, gives 5.
                if(percentage < 0) {
                    val = 0;
                } else if(percentage < 20) {
                    val = 1;
                } else if(percentage < 40) {
                    val = 2;
                } else if(percentage < 60) {
                    val = 3;
                } else if(percentage < 80) {
                    val = 4;
                } else {
                    val = 5;
                }
                // The row is repainted and the button rechecked only when the score changes, since
                // move events arrive repeatedly while the finger drags.
                if(val != markAmbiance) {
                    lightCircle(Category.AMBIANCE, val);
                    markAmbiance = val;
                    updateConfirmButton();
                }
                // Returning true consumes the touch, so the row keeps receiving the move and up
                // events of the same gesture.
                return true;
            }
        });
        // Same percent-to-score mapping as the ambiance row, but writing markFood.
        getFoodContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float percentage = (event.getX() * 100 / v.getWidth());
                if(isRTL) {
                    percentage = 100 - percentage;
                }
                Log.d("PERCENTAGE", "val: " + percentage);
                int val = 0;
                if(percentage < 0) {
                    val = 0;
                } else if(percentage < 20) {
                    val = 1;
                } else if(percentage < 40) {
                    val = 2;
                } else if(percentage < 60) {
                    val = 3;
                } else if(percentage < 80) {
                    val = 4;
                } else {
                    val = 5;
                }
                if(val != markFood) {
                    lightCircle(Category.FOOD, val);
                    markFood = val;
                    updateConfirmButton();
                }
                return true;
            }
        });
        // Same percent-to-score mapping again, writing markService.
        getServiceContainer().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float percentage = (event.getX() * 100 / v.getWidth());
                if(isRTL) {
                    percentage = 100 - percentage;
                }
                Log.d("PERCENTAGE", "val: " + percentage);
                int val = 0;
                if(percentage < 0) {
                    val = 0;
                } else if(percentage < 20) {
                    val = 1;
                } else if(percentage < 40) {
                    val = 2;
                } else if(percentage < 60) {
                    val = 3;
                } else if(percentage < 80) {
                    val = 4;
                } else {
                    val = 5;
                }
                if(val != markService) {
                    lightCircle(Category.SERVICE, val);
                    markService = val;
                    updateConfirmButton();
                }
                return true;
            }
        });
    }

    /**
     * Posts the restaurant id and the three marks as strings. feedback_0, feedback_1 and
     * feedback_2 carry ambiance, food and service in that order, the same order used by the
     * Restaurant's feedback fields.
     */
    private void sendRatingToServer() {
        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.POST);
        request.setService("me");
        request.setAction("restaurantFeedback");
        // The Gson type token tells the request to parse the reply's data as a RestaurantFeedback.
        request.setReturnType(new TypeToken<TemplateRequestResult<RestaurantFeedback>>(){}.getType());
        request.addParameter("restaurant_id" , Integer.toString(this.restaurant.getId()));
        request.addParameter("feedback_0", Integer.toString(this.markAmbiance));
        request.addParameter("feedback_1", Integer.toString(this.markFood));
        request.addParameter("feedback_2", Integer.toString(this.markService));

        request.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult result) {
                // The server's returned values replace the restaurant's feedback fields. The
                // user's own marks are stored as its app-user feedback, which setupUI reads to
                // seed the marks next time.
                RestaurantFeedback returnedFeedback = (RestaurantFeedback) result.getData();
                restaurant.setFeedback0(returnedFeedback.getFeedback0());
                restaurant.setFeedback1(returnedFeedback.getFeedback1());
                restaurant.setFeedback2(returnedFeedback.getFeedback2());
                restaurant.setAppUserFeedback0(markAmbiance);
                restaurant.setAppUserFeedback1(markFood);
                restaurant.setAppUserFeedback2(markService);

                // CLEAR_TOP brings an existing info activity in the task to the top and finishes
                // the activities above it, this one included. The updated restaurant travels in
                // the same extra key this screen reads.
                Intent intent = new Intent(context, RestaurantInfoActivity3.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("restaurant_to_info", restaurant);
                startActivity(intent);
            }

            @Override
            public void onError(String message) {
                // Shows the server's message, or a fixed error string when that message is null or
                // empty. The marks stay as they are, so the user can press the button again.
                Toast.makeText(context, message == null || message.isEmpty() ? getString(R.string.social_rating_sent_server_error) : message, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Returns the circle for a row and a position from 1 to 5. Any other position falls back to
     * the first circle, and any category other than AMBIANCE or FOOD uses the service row. The
     * view is looked up by id on every call.
     */
    private ImageView getCircleView(Category category, int position) {
        if(category == Category.AMBIANCE) {
            switch (position) {
                case 1 : return (ImageView) findViewById(R.id.ambiance_1_circle);
                case 2 : return (ImageView) findViewById(R.id.ambiance_2_circle);
                case 3 : return (ImageView) findViewById(R.id.ambiance_3_circle);
                case 4 : return (ImageView) findViewById(R.id.ambiance_4_circle);
                case 5 : return (ImageView) findViewById(R.id.ambiance_5_circle);
                default: return (ImageView) findViewById(R.id.ambiance_1_circle);
            }
        } else if(category == Category.FOOD) {
            switch (position) {
                case 1 : return (ImageView) findViewById(R.id.food_1_circle);
                case 2 : return (ImageView) findViewById(R.id.food_2_circle);
                case 3 : return (ImageView) findViewById(R.id.food_3_circle);
                case 4 : return (ImageView) findViewById(R.id.food_4_circle);
                case 5 : return (ImageView) findViewById(R.id.food_5_circle);
                default: return (ImageView) findViewById(R.id.food_1_circle);
            }
        } else {
            switch (position) {
                case 1 : return (ImageView) findViewById(R.id.service_1_circle);
                case 2 : return (ImageView) findViewById(R.id.service_2_circle);
                case 3 : return (ImageView) findViewById(R.id.service_3_circle);
                case 4 : return (ImageView) findViewById(R.id.service_4_circle);
                case 5 : return (ImageView) findViewById(R.id.service_5_circle);
                default: return (ImageView) findViewById(R.id.service_1_circle);
            }
        }
    }

    /**
     * Uses the same lookup rules as getCircleView, returning the digit label shown on each circle.
     */
    private TextView getDigitView(Category category, int position) {
        if(category == Category.AMBIANCE) {
            switch (position) {
                case 1 : return (TextView) findViewById(R.id.ambiance_1_digit);
                case 2 : return (TextView) findViewById(R.id.ambiance_2_digit);
                case 3 : return (TextView) findViewById(R.id.ambiance_3_digit);
                case 4 : return (TextView) findViewById(R.id.ambiance_4_digit);
                case 5 : return (TextView) findViewById(R.id.ambiance_5_digit);
                default: return (TextView) findViewById(R.id.ambiance_1_digit);
            }
        } else if(category == Category.FOOD) {
            switch (position) {
                case 1 : return (TextView) findViewById(R.id.food_1_digit);
                case 2 : return (TextView) findViewById(R.id.food_2_digit);
                case 3 : return (TextView) findViewById(R.id.food_3_digit);
                case 4 : return (TextView) findViewById(R.id.food_4_digit);
                case 5 : return (TextView) findViewById(R.id.food_5_digit);
                default: return (TextView) findViewById(R.id.food_1_digit);
            }
        } else {
            switch (position) {
                case 1 : return (TextView) findViewById(R.id.service_1_digit);
                case 2 : return (TextView) findViewById(R.id.service_2_digit);
                case 3 : return (TextView) findViewById(R.id.service_3_digit);
                case 4 : return (TextView) findViewById(R.id.service_4_digit);
                case 5 : return (TextView) findViewById(R.id.service_5_digit);
                default: return (TextView) findViewById(R.id.service_1_digit);
            }
        }
    }

    /**
     * These view getters look the view up by id on every call instead of caching it.
     */
    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private TextView getTitleView() {
        return (TextView) findViewById(R.id.title);
    }

    private LinearLayout getAmbianceContainer() {
        return (LinearLayout) findViewById(R.id.ambiance_content);
    }

    private LinearLayout getFoodContainer() {
        return (LinearLayout) findViewById(R.id.food_content);
    }

    private LinearLayout getServiceContainer() {
        return (LinearLayout) findViewById(R.id.service_content);
    }

    private Button getRateButton() {
        return (Button) findViewById(R.id.rate_btn);
    }
}
