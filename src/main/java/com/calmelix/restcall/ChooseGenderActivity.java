/*
 * Lets the user pick a gender, highlighting the chosen option's frame and showing either the
 * stored social profile picture or a placeholder image for that gender. Stored preferences seed
 * the initial selection in onCreate, taps on the two options change only the userIsWomen field and
 * the view, and every way out first calls chooseGender so the current selection is saved. The
 * enter section and the back key then open the post-sign-in activity and finish, while the picture
 * section opens the picture screen and leaves this activity in place.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.socialMenu.SocialUser;

public class ChooseGenderActivity extends AppCompatActivity {

    private Context context;
    /**
     * Whether a gender was already stored; it is only read in setupUI to decide which frame, if
     * any, to show at start.
     */
    private boolean userChooseSex;
    /**
     * Current selection, saved by chooseGender; when nothing was stored it stays false, so leaving
     * without tapping records the man option.
     */
    private boolean userIsWomen;
    /**
     * True once the social user has a non-empty picture URL; after that, gender taps no longer
     * replace the displayed image with a placeholder.
     */
    private boolean userTookPicture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_gender_layout);
        this.context = this;
        setupUI();
        setupClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back does the same as the enter section: it saves the selection and moves forward instead of
     * returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        chooseGender();
        context.startActivity(new Intent(ChooseGenderActivity.this, LookEatHelper.getActivityClassAfterSignIn()));
        finish();
    }

    public void setupUI() {
        userChooseSex = SharedPreferencesHelper.isUserChooseSex();
        if (userChooseSex) {
            userIsWomen = SharedPreferencesHelper.isUserIsWomen();
            if (userIsWomen) {
                getWomenFrameView().setVisibility(View.VISIBLE);
                getMenFrameView().setVisibility(View.INVISIBLE);
            } else {
                getWomenFrameView().setVisibility(View.INVISIBLE);
                getMenFrameView().setVisibility(View.VISIBLE);
            }
        } else {
            // With no stored choice neither frame is visible, although userIsWomen is still false
            // underneath.
            getMenFrameView().setVisibility(View.INVISIBLE);
            getWomenFrameView().setVisibility(View.INVISIBLE);
        }
        // Reset before the check so it reflects only the social user read here.
        userTookPicture = false;
        SocialUser socialUser = SharedPreferencesHelper.getSocialUser();
        // When no social user is stored, the image view keeps whatever its layout defines.
        if (socialUser != null) {
            if (!StringHelper.isEmpty(socialUser.getPictureUrl())) {
                userTookPicture = true;
                UIHelper.displayImage(socialUser.getPictureUrl(), getSelectedGenderImageView());
            } else {
                // The placeholder follows userIsWomen, which is false here when no gender was
                // stored, giving the man image.
                getSelectedGenderImageView().setImageDrawable(context.getResources().getDrawable(userIsWomen ? R.drawable.image_woman : R.drawable.image_man));
            }
        }
    }

    public void setupClickListeners() {
        getEnterLookeatView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGender();
                context.startActivity(new Intent(ChooseGenderActivity.this, LookEatHelper.getActivityClassAfterSignIn()));
                finish();
            }
        });

        getWomenView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userIsWomen = true;
                getWomenFrameView().setVisibility(View.VISIBLE);
                getMenFrameView().setVisibility(View.INVISIBLE);
                if (!userTookPicture)
                    getSelectedGenderImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.image_woman));
            }
        });
        getMenView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userIsWomen = false;
                getWomenFrameView().setVisibility(View.INVISIBLE);
                getMenFrameView().setVisibility(View.VISIBLE);
                if (!userTookPicture)
                    getSelectedGenderImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.image_man));
            }
        });
        // The activity is not finished here, so it stays in the back stack behind the picture
        // screen.
        getDoPictureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGender();
                // Must run after chooseGender, which sets this same flag to false; reversing the
                // two calls would leave it false.
                LookEatHelper.setUserPictureFromChooseGender(true);
                Intent i = new Intent(ChooseGenderActivity.this, PersonalModifyPictureGetActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Called before every exit path; it clears the picture-from-choose-gender flag, which the
     * picture listener then sets again, and stores the current selection.
     */
    private void chooseGender() {
        LookEatHelper.setUserPictureFromChooseGender(false);
        SharedPreferencesHelper.setUserIsWomen(userIsWomen);
    }

    /**
     * These getters look the view up with findViewById on every call instead of caching it.
     */
    private RelativeLayout getEnterLookeatView() {
        return (RelativeLayout) findViewById(R.id.enter_app_section);
    }

    private RelativeLayout getWomenView() {
        return (RelativeLayout) findViewById(R.id.choose_women_section);
    }

    private RelativeLayout getMenView() {
        return (RelativeLayout) findViewById(R.id.choose_men_section);
    }

    private RelativeLayout getWomenFrameView() {
        return (RelativeLayout) findViewById(R.id.choose_women_section_frame);
    }

    private RelativeLayout getMenFrameView() {
        return (RelativeLayout) findViewById(R.id.choose_men_section_frame);
    }

    private ImageView getSelectedGenderImageView() {
        return (ImageView) findViewById(R.id.selected_gender);
    }

    private RelativeLayout getDoPictureView() {
        return (RelativeLayout) findViewById(R.id.take_picture_section);
    }

}
