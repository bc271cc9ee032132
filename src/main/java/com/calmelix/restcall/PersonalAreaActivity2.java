/*
 * Drives a personal-area screen: on every resume it fills the name, picture and rank card from the
 * stored social user, then wires each section button. Most buttons open another activity directly,
 * while leaderboard, alerts and share do work first. Alerts starts two requests together, a
 * push-history GET and a user check POST; each success sets its own flag and calls
 * maybeGoToAlertActivity, which opens the alert screen only once both flags are set and then
 * clears them. Leaderboard fetches the best users before opening its screen, and share sends the
 * text of a raw resource through a share intent.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.helper.BottomBarHelper;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.PushData;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.UserRankEnum;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.TemplateRequest;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonalAreaActivity2 extends FragmentActivity {

    /**
     * The activity itself, assigned in onCreate; the anonymous listeners and request callbacks use
     * it, and the camera handler casts it back to Activity, which holds because it is always this.
     */
    private Context context;

    /**
     * Set by a successful push-history response and read together with checkRequestCompleted; if
     * the partner request fails, this flag stays true until both succeed in a later round.
     */
    private boolean pushHistoryRequestCompleted;

    /**
     * Set by a successful check response; cleared together with pushHistoryRequestCompleted once
     * the alert screen is started.
     */
    private boolean checkRequestCompleted;

    /**
     * True for a Hebrew locale; the layout's arrow drawables are treated as the right-to-left
     * default, so only the false case swaps images.
     */
    private boolean isRTL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_area_activity_layout);

        // Must run before setupUI, which can call UIHelper.displayImage; onResume always follows
        // onCreate, so the loader is ready by then.
        ImageHelper.initUniversalImageLoader();

        context = this;

        // Marks the personal area as the selected entry of the shared bottom bar.
        BottomBarHelper.init(this, findViewById(R.id.bottom_bar), BottomBarHelper.barMenu.PERSONAL_AREA);

        isRTL = UIHelper.isHebrewLocale(getResources());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is rebuilt on every resume so edits made in other screens, or points
        // refreshed by the check request, appear on return.
        setupUI();
        // Listeners are set again on each resume; setting a listener replaces the previous one, so
        // clicks are not handled twice.
        setClickListeners();
    }

    private void setupUI() {
        // Arrow images are only replaced for left-to-right locales; in RTL the layout's drawables
        // stay.
        if (!isRTL) {
            getArrowGrey().setImageDrawable(getResources().getDrawable(R.drawable.personal_arrow_grey_ltr));
            getArrowWhite().setImageDrawable(getResources().getDrawable(R.drawable.personal_arrow_white_ltr));
        }

        SocialUser socialUser = SharedPreferencesHelper.getSocialUser();

        // With no stored user, name and picture keep their layout defaults, but the rank card is
        // still filled using zero points.
        if (socialUser != null) {
            if (!StringHelper.isEmpty(socialUser.getName())) {
                getNameTextView().setText(socialUser.getName());
            }

            // Picture priority: the remote URL if present, then the woman image when that
            // preference is set, otherwise the generic face.
            if (!StringHelper.isEmpty(socialUser.getPictureUrl())) {
                UIHelper.displayImage(socialUser.getPictureUrl(), getPictureView());
            } else if (SharedPreferencesHelper.isUserIsWomen()) {
                getPictureView().setImageDrawable(getResources().getDrawable(R.drawable.image_woman));
            } else {
                getPictureView().setImageDrawable(getResources().getDrawable(R.drawable.no_user_face));
            }
        }

        // A missing user counts as 0 points, which setupRankUser raises to its 50-point floor.
        setupRankUser(socialUser != null ? socialUser.getPoints() : 0);
    }

    private void setClickListeners() {
        getSocialCameraButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomBarHelper.handleSocialCameraButtonClick((Activity)context);
            }
        });

        getPersonalInfoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalAreaActivity2.this, PersonalModifyInfoActivity.class));
            }
        });

        getRankContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalAreaActivity2.this, RankRulesActivity.class));
            }

        });

        getFavoriteRestaurantView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalAreaActivity2.this, MyFavoriteRestaurantsActivity.class));

            }
        });

        getFavoriteDishesView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Null dish data is taken to mean the user is not signed in; the target class is
                // stored first so the sign-in flow can continue to the dishes screen.
                if (LookEatHelper.getMyDishesData() == null) {
                    LookEatHelper.setActivityClassAfterSignIn(MySocialDishesTabActivity.class);
                    startActivity(new Intent(PersonalAreaActivity2.this, SocialSignInActivity.class));
                } else {
                    startActivity(new Intent(PersonalAreaActivity2.this, MySocialDishesTabActivity.class));
                }

            }
        });

        getGiftsView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalAreaActivity2.this, SavedGiftsActivity.class));
            }
        });

        getLeaderboardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLeaderboard();
            }
        });

        getAlertsView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both requests run concurrently and may finish in either order; the alert screen
                // opens only after both have succeeded.
                getPushHistory();
                refreshSocialUser();
            }
        });

        getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLookeat();
            }
        });

        getAboutView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalAreaActivity2.this, AboutActivity.class));
            }
        });
    }

    /**
     * Fills the rank card for a point total: rank and next-level count come from UserRankEnum,
     * then the switch picks colour, badge and texts.
     */
    private void setupRankUser(int points) {

        // The floor applies before the rank lookup and the display, so a user with 0 or 30 points
        // is shown as having 50 and gets the rank for 50.
        if(points < 50)
            points = 50;  // Minimum of 50 points

        UserRankEnum rank = UserRankEnum.getRankFromPoints(points);
        // Only shown when the rank is not MASTER_CHEF; the value's meaning comes from
        // UserRankEnum.
        int pointsNextStep = UserRankEnum.getNumberPointsNextLevel(points);

        getRankNumberPoints().setText("" + points);

        // At the top rank there is no next step, so the number and end text are hidden and the
        // MASTER_CHEF case rewrites the intro line instead.
        if (rank == UserRankEnum.MASTER_CHEF) {
            getRankNextStepEnd().setVisibility(View.GONE);
            getRankNextStepNumber().setVisibility(View.GONE);
        } else {
            getRankNextStepNumber().setText("" + pointsNextStep);
        }

        // Each case sets the container colour, the badge, the status line formatted with the rank
        // name, and the end text naming the following rank: red for waiter and sommelier, yellow
        // for su chef, green for chef and high chef, and the dark title colour for master chef.
        switch (rank) {
            case WAITER: {
                getRankContainer().setBackgroundColor(getResources().getColor(R.color.social_red));
                getRankImage().setImageDrawable(getResources().getDrawable(R.drawable.personal_rank_waiter));
                getRankName().setText(getResources().getString(R.string.personal_status, getResources().getString(R.string.personal_status_waiter)));
                getRankNextStepEnd().setText(getResources().getString(R.string.personal_next_end, getResources().getString(R.string.personal_status_sommelier)));
                break;
            }
            case SOMMELIER: {
                getRankContainer().setBackgroundColor(getResources().getColor(R.color.social_red));
                getRankImage().setImageDrawable(getResources().getDrawable(R.drawable.personal_rank_sommelier));
                getRankName().setText(getResources().getString(R.string.personal_status, getResources().getString(R.string.personal_status_sommelier)));
                getRankNextStepEnd().setText(getResources().getString(R.string.personal_next_end, getResources().getString(R.string.personal_status_su_chef)));
                break;
            }
            case SU_CHEF: {
                getRankContainer().setBackgroundColor(getResources().getColor(R.color.social_yellow));
                getRankImage().setImageDrawable(getResources().getDrawable(R.drawable.personal_rank_su_chef));
                getRankName().setText(getResources().getString(R.string.personal_status, getResources().getString(R.string.personal_status_su_chef)));
                getRankNextStepEnd().setText(getResources().getString(R.string.personal_next_end, getResources().getString(R.string.personal_status_chef)));
                break;
            }
            case CHEF: {
                getRankContainer().setBackgroundColor(getResources().getColor(R.color.social_green));
                getRankImage().setImageDrawable(getResources().getDrawable(R.drawable.personal_rank_chef));
                getRankName().setText(getResources().getString(R.string.personal_status, getResources().getString(R.string.personal_status_chef)));
                getRankNextStepEnd().setText(getResources().getString(R.string.personal_next_end, getResources().getString(R.string.personal_status_hi_chef)));
                break;
            }
            case HIGH_CHEF: {
                getRankContainer().setBackgroundColor(getResources().getColor(R.color.social_green));
                getRankImage().setImageDrawable(getResources().getDrawable(R.drawable.personal_rank_high_chef));
                getRankName().setText(getResources().getString(R.string.personal_status, getResources().getString(R.string.personal_status_hi_chef)));
                getRankNextStepEnd().setText(getResources().getString(R.string.personal_next_end, getResources().getString(R.string.personal_status_master_chef)));
                break;
            }
            case MASTER_CHEF: {
                getRankContainer().setBackgroundColor(getResources().getColor(R.color.social_black_title));
                getRankImage().setImageDrawable(getResources().getDrawable(R.drawable.personal_rank_master_chef));
                getRankName().setText(getResources().getString(R.string.personal_status, getResources().getString(R.string.personal_status_master_chef)));
                getRankNextStepIntro().setText(getResources().getString(R.string.personal_next_already_master_chef));
                break;
            }
            // Mirrors the WAITER case, so any other enum value is shown as the lowest rank.
            default: {
                getRankContainer().setBackgroundColor(getResources().getColor(R.color.social_red));
                getRankImage().setImageDrawable(getResources().getDrawable(R.drawable.personal_rank_waiter));
                getRankName().setText(getResources().getString(R.string.personal_status, getResources().getString(R.string.personal_status_waiter)));
                getRankNextStepEnd().setText(getResources().getString(R.string.personal_next_end, getResources().getString(R.string.personal_status_sommelier)));
                break;
            }
        }
    }

    /**
     * First of the two alert requests; on success the list is stored in LookEatHelper for the
     * alert screen and the shared gate is checked.
     */
    private void getPushHistory() {
        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.GET);

        //set the endpoint
        request.setService("me");
        request.setAction("getPushsHistory");

        //set the return type
        Type type = new TypeToken<TemplateRequestResult<List<PushData>>>() {
        }.getType();
        request.setReturnType(type);
        request.execute(new TemplateRequest.Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onCompleted(TemplateRequestResult result) {
                List<PushData> data = (List<PushData>)result.getData();

                // A null payload becomes an empty list, so the alert screen always gets a list and
                // never null.
                if(data == null){
                    data = new ArrayList<PushData>();
                }

                LookEatHelper.setPushDataHistory(data);
                pushHistoryRequestCompleted = true;
                maybeGoToAlertActivity();
            }

            // The flag is left unset on failure, so this round never opens the alert screen; an
            // empty message falls back to the no-internet text.
            @Override
            public void onError(String message) {
                Toast.makeText(context, StringHelper.isEmpty(message) ? getString(R.string.error_no_internet) : message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second alert request; it refreshes the stored social user so the next onResume shows updated
     * name, picture and points.
     */
    private void refreshSocialUser() {
        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.POST);

        //set the endpoint
        request.setService("me");
        request.setAction("check");

        //set the return type
        Type type = new TypeToken<TemplateRequestResult<SocialUser>>() {
        }.getType();
        request.setReturnType(type);
        request.execute(new TemplateRequest.Callback() {

            @Override
            public void onCompleted(TemplateRequestResult result) {
                SocialUser socialUser = (SocialUser)result.getData();
                // Overwrites the stored user with whatever the response carries, including null if
                // the payload is empty.
                SharedPreferencesHelper.setSocialUser(socialUser);
                checkRequestCompleted = true;
                maybeGoToAlertActivity();
            }

            @Override
            public void onError(String message) {
                String toto = message + " toto";
                Toast.makeText(context, StringHelper.isEmpty(message) ? getString(R.string.error_no_internet) : message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gate shared by both alert callbacks; whichever finishes second starts the activity.
     */
    private void maybeGoToAlertActivity() {
        if (pushHistoryRequestCompleted && checkRequestCompleted) {
            // Clearing both flags before starting means the next alerts tap needs two fresh
            // successes again and a single late completion cannot reopen the screen.
            pushHistoryRequestCompleted = false;
            checkRequestCompleted = false;
            startActivity(new Intent(PersonalAreaActivity2.this, AlertActivity.class));
        }
    }

    /**
     * The best users are fetched first and stored in LookEatHelper, which LeaderboardActivity
     * reads after it starts.
     */
    private void goToLeaderboard() {
        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.POST);

        //set the endpoint
        request.setService("socialMenu");
        request.setAction("getBestUsers");

        //set the return type
        Type type = new TypeToken<TemplateRequestResult<List<SocialUser>>>() {
        }.getType();
        request.setReturnType(type);
        request.execute(new TemplateRequest.Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onCompleted(TemplateRequestResult result) {
                List<SocialUser> socialUsers = (List<SocialUser>) result.getData();
                LookEatHelper.setLeaderboard(socialUsers);

                startActivity(new Intent(PersonalAreaActivity2.this, LeaderboardActivity.class));
            }

            // Failure is ignored here: no message is shown and the leaderboard does not open.
            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Shares the text of a raw resource, with the subject taken from a string resource.
     */
    private void shareLookeat() {
        String subject = getResources().getString(R.string.personal_share_subject);
        // Fallback text kept if opening or reading the resource throws, since the catch block
        // leaves content unchanged.
        String content = "Share Lookeat";

        InputStream is = null;
        try{
            is = getResources().openRawResource(R.raw.share);
            // The buffer is sized from available() and filled by one read, then decoded with the
            // platform default charset.
            byte[] inputBuffer = new byte[is.available()];
            is.read(inputBuffer);
            String data = new String(inputBuffer);
            content = data;
        } catch (Exception e){
        } finally {
            // The stream is closed in finally whether or not the read succeeded; a failing close
            // is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        // Share intent with text and subject only, no image attached.
        Intent sendIntent = UIHelper.createShareIntentWithoutImage(content, subject);
        startActivity(sendIntent);
    }

    /**
     * Each view getter calls findViewById again on every call, with no caching, and casts to the
     * type the rest of the class expects.
     */
    private LinearLayout getPersonalInfoView() {
        return (LinearLayout)findViewById(R.id.personal_infos);
    }

    private ImageView getArrowGrey() {
        return (ImageView)findViewById(R.id.arrow_grey);
    }

    private ImageView getArrowWhite() {
        return (ImageView)findViewById(R.id.arrow_white);
    }

    private TextView getNameTextView() {
        return (TextView)findViewById(R.id.name);
    }

    private ImageView getPictureView() {
        return (ImageView)findViewById(R.id.photo);
    }

    private RelativeLayout getRankContainer() {
        return (RelativeLayout)findViewById(R.id.rank_container);
    }

    private ImageView getRankImage() {
        return (ImageView)findViewById(R.id.rank_picture);
    }

    private TextView getRankName() {
        return (TextView)findViewById(R.id.rank_name);
    }

    private TextView getRankNumberPoints() {
        return (TextView)findViewById(R.id.rank_number_points);
    }

    private TextView getRankNextStepIntro() {
        return (TextView)findViewById(R.id.more_intro);
    }

    private TextView getRankNextStepNumber() {
        return (TextView)findViewById(R.id.more_nb_points);
    }

    private TextView getRankNextStepEnd() {
        return (TextView)findViewById(R.id.more_end);
    }

    private Button getFavoriteRestaurantView() {
        return (Button)findViewById(R.id.favorites_restaurants_section_button);
    }

    private Button getFavoriteDishesView() {
        return (Button)findViewById(R.id.favorites_dishes_section_button);
    }

    private Button getGiftsView() {
        return (Button)findViewById(R.id.gifts_section_button);
    }

    private Button getLeaderboardView() {
        return (Button)findViewById(R.id.leaderboard_section_button);
    }

    private Button getAlertsView() {
        return (Button)findViewById(R.id.alert_section_button);
    }

    private Button getShareView() {
        return (Button)findViewById(R.id.share_section_button);
    }

    private Button getAboutView() {
        // The About button is looked up through the terms section id.
        return (Button)findViewById(R.id.terms_section_button);
    }

    private Button getSocialCameraButton() {
        return (Button) findViewById(R.id.social_camera_btn);
    }
}
