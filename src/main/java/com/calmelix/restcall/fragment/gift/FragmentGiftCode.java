/*
 * Lets the user enter a code for one gift and redeem it. Tapping validate hides the keyboard and
 * passes giftId and the trimmed code to JSonHelper.callUseGift. A thrown exception's message picks
 * the reaction: a wrong-code dialog, a field-empty info screen, or a toast. On success, the gift
 * is deleted from shared preferences, marked used in the received list, and FragmentGift is
 * refreshed. The success screen is then shown and this fragment is closed together with the
 * "voile-fragment" overlay. setGiftId must be called before validating, otherwise giftId is still
 * 0.
 */
package com.calmelix.restcall.fragment.gift;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Gift;

public class FragmentGiftCode extends Fragment {

    private View view;
    private int giftId;
    /**
     * Exception messages from callUseGift are compared against these two values to choose between
     * the bad-code dialog and the field-empty screen.
     */
    private String INVALID_GIFT_CODE = "invalid_gift_code";
    private String FIELD_EMPTY = "field_empty";
    private String TAG_FRAGMENT_GIFT_BAD_CODE = "fragment_gift_bad_code";
    private String TAG_FRAGMENT_GIFT_SUCCESS = "fragment_gift_success";
    private String TAG_FRAGMENT_GIFT_FIELD_EMPTY = "fragment_gift_field_empty";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners and the font are set only on the first inflation, so a reused view keeps them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gift_code, container, false);
            setOnClickCloseListener();
            setOnClickValidateListener();
            getGiftCodeText().setTypeface(StringHelper.getCocomatFont());

        }
        return view;
    }

    private void setOnClickCloseListener() {
        getCloseImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
    }

    private void setOnClickValidateListener() {
        getGiftValidateButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A failure while hiding the keyboard is swallowed so that redemption still
                // proceeds.
                try {
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) RestCallApplication.getAppContext().getSystemService(
                                RestCallApplication.getAppContext().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }

                // callUseGift reports failure by throwing. The early return below leaves the gift
                // saved and this fragment open so the user can retry.
                try {
                    String giftCode = getGiftCodeValue();
                    JSonHelper.getInstance().callUseGift(giftId, giftCode);
                } catch (Exception e) {
                    if (INVALID_GIFT_CODE.equals(e.getMessage())) {
                        showFragmentGiftBadCode();
                    } else if (FIELD_EMPTY.equals(e.getMessage())) {
                        showFragmentFieldEmpty();
                    } else {
                        UIHelper.showToast(e.getMessage());
                    }
                    // String.valueOf keeps the log call working when the exception carries no
                    // message.
                    Log.e(FragmentGiftCode.class.getSimpleName(), String.valueOf(e.getMessage()), e);
                    return;
                    }
                // These steps run only after callUseGift returns normally: the stored gift is
                // removed, the list is refreshed, then the success screen is added before this
                // fragment closes.
                SharedPreferencesHelper.deleateGift(giftId);
                notifyGiftUsed();
                showFragmentSuccess();
                closeFragment();
            }
        });
    }

    private void notifyGiftUsed() {
        // The FragmentGift must still be attached under this tag, because the result is used
        // without a null check.
        FragmentGift gifts = (FragmentGift) getFragmentManager().findFragmentByTag("gift-fragment-tag");
        // Only received gifts are keyed by giftId here; a saved money gift finds no entry and is
        // just left out of the marking.
        Gift gift = MenuHelper.getGiftReceived().get(giftId);
        if (gift != null) {
            gift.setAlreadyUsed(true);
        }
        gifts.notifyDataSetChanged();
    }

    private void closeFragment() {
        // The overlay and this fragment are removed in one transaction, so neither stays on screen
        // without the other.
        Fragment voile = getActivity().getFragmentManager().findFragmentByTag("voile-fragment");
        getActivity().getFragmentManager().beginTransaction().remove(this).remove(voile).commit();
    }

    private EditText getGiftCodeText() {
        return (EditText) view.findViewById(R.id.fragment_gift_code_text);
    }

    private ImageView getCloseImage() {
        return (ImageView) view.findViewById(R.id.fragment_gift_code_close);
    }

    private View getGiftValidateButton() {
        return view.findViewById(R.id.fragment_gift_code_button_validate);
    }

    /**
     * Trimming turns a whitespace-only entry into an empty string before it is sent.
     */
    private String getGiftCodeValue() throws Exception {
        return getGiftCodeText().getText().toString().trim();
    }

    /**
     * The id is both the key into the received gifts and the gift to delete after a successful
     * redemption.
     */
    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    private void showFragmentGiftBadCode() {

        DialogHelper.showWrongCodeDialog(getActivity());
    }

    /**
     * An overlay is added first so the success screen sits above it in activity_call_layout.
     */
    private void showFragmentSuccess() {
        UIHelper.addVoileToScreen(getActivity());
        FragmentGiftSuccess success = new FragmentGiftSuccess();
        getFragmentManager().beginTransaction().add(R.id.activity_call_layout, success, TAG_FRAGMENT_GIFT_SUCCESS)
                .commit();
    }

    private void showFragmentFieldEmpty() {
        UIHelper.addVoileToScreen(getActivity());
        FragmentGiftFieldEmpty fieldEmpty = new FragmentGiftFieldEmpty();
        getFragmentManager().beginTransaction()
                .add(R.id.activity_call_layout, fieldEmpty, TAG_FRAGMENT_GIFT_FIELD_EMPTY).commit();
    }
}
