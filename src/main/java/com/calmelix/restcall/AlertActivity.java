/*
 * Lists the stored push-notification history and lets the user turn notifications on or off with a
 * switch. The switch starts from the stored social user's push frequency; flipping it updates the
 * session user at once and posts the new value to the server without a spinner. The field
 * userWantsNotifications mirrors the switch and is what keeps programmatic changes from looping
 * back through the listener.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.calmelix.restcall.adapter.AlertAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.RestcallSession;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.AppUser;
import com.calmelix.restcall.model.PushData;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.task.TemplateRequest;

import java.util.List;

public class AlertActivity extends AppCompatActivity {

    private Context context;
    private List<PushData> fullList;
    private AlertAdapter adapter;
    /**
     * True for any non-zero push frequency; the switch only ever writes 1 or 0 back.
     */
    private boolean userWantsNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_screen_layout);
        context = this;
        fullList = LookEatHelper.getPushDataHistory();
        userWantsNotifications = SharedPreferencesHelper.getSocialUser().getPushFrequency() != 0;
        setupUI();
        setClickListeners();

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack(){
        finish();
    }

    private void setupUI() {
        // The switch is set before setClickListeners attaches its listener, so this first
        // setChecked sends no request.
        setupSwitch();
        setupAdapter();
    }

    private void setClickListeners(){

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calls that match the stored state are ignored; this catches the setChecked made
                // in onError, which would otherwise send the reverted value to the server again.
                if (isChecked == userWantsNotifications) {
                    return;
                }
                userWantsNotifications = isChecked;
                AppUser modifiedUser = RestcallSession.getInstance().getUser();
                // Checked maps to frequency 1 and unchecked to 0, and the same number goes to the
                // server as a string.
                modifiedUser.setPushFrequency(isChecked ? 1 : 0);
                RestcallSession.getInstance().setUser(modifiedUser);
                sendPushInfoToServer(isChecked);
            }
        });
    }

    private void setupAdapter() {
        // The cast holds because context is this activity.
        adapter = new AlertAdapter((AppCompatActivity) context, fullList);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupSwitch() {
        getSwitch().setChecked(userWantsNotifications);
    }

    private void sendPushInfoToServer(final boolean activated){

        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.POST);
        request.setService("user");
        request.setAction("userModify");
        request.addParameter("push_frequency", "" + (activated ? 1 : 0));
        request.doesNotWantSpinner();

        // On error the switch and session go back to the previous value. No spinner is shown.
        request.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult result) {

            }

            @Override
            public void onError(String error) {
                // The field is reverted before the switch, so the listener returns early. For
                // example, turning notifications on sends "1"; on error the field becomes false,
                // the session user's frequency goes back to 0 and the switch is unchecked.
                userWantsNotifications = !activated;
                AppUser revertedUser = RestcallSession.getInstance().getUser();
                revertedUser.setPushFrequency(!activated ? 1 : 0);
                RestcallSession.getInstance().setUser(revertedUser);
                getSwitch().setChecked(!activated);
            }
        });

    }


    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private RecyclerView getRecyclerView() { return (RecyclerView) findViewById(R.id.alert_recycler); }

    private Switch getSwitch() { return (Switch) findViewById(R.id.switch1);}

}
