/*
 * Builds the VIP sign-up form from SettingHelper.getVipSetting() and sends what the user types.
 * onCreateView inflates the layout once, adds one tagged row for each field the setting turns on,
 * and wires the close cross and the OK button. Each row holds an EditText, which is found again
 * through its VipFields tag for reading, writing and clearing values. On OK a Vip is built; when
 * isValid returns an empty message, PopupWaiting is shown and SendVipTask runs, and its callback
 * closes the form, shows VipSuccessFragment and clears the fields. Date fields open a
 * DatePickerFragment whose result comes back through DateListener.
 */
package com.calmelix.restcall.fragment.vip;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.DatePickerFragment;
import com.calmelix.restcall.fragment.VipErrorFragment;
import com.calmelix.restcall.helper.FragmentHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.setting.SettingHelper;
import com.calmelix.restcall.model.Vip;
import com.calmelix.restcall.model.VipFields;
import com.calmelix.restcall.task.PostExecute;
import com.calmelix.restcall.widget.TableRowLocale;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment Vip
 * Affichage du formulaire permettant de s'inscrire au vip
 */
public class VipFragment extends Fragment {

    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Used both to parse typed dates and to format picked ones, e.g. 5 March 1990 is written
     * "05/03/1990". A SimpleDateFormat is lenient unless told otherwise, so "31/02/1990" parses as
     * 3 March 1990.
     */
    private static DateFormat DATE_FORMATER = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Argument key under which showAnnonce passes the announcement text and VipAnnonceFragment
     * reads it.
     */
    public static final String VIP_ANNONCE_ARG = "vipAnnonceArg";
    /**
     * Vue principale du formulaire
     */
    private View view;

    /**
     * One popup instance serves for the life of this fragment: it is shown before each send and
     * dismissed in that send's callback.
     */
    private final PopupWaiting popupWaiting = new PopupWaiting();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The form is built only when no view is kept, because building it again on the same view
        // would add every row to the table a second time; onDestroy clears the field so that a
        // later creation starts over.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_vip_v5, container, false);

            createLayoutFromConfiguration();

            addOnClose();
            addOnSend();
        }
        return view;
    }

    /**
     * Ajoute au bouton ok d'envoyer les infos saisies par l'utilisateur au serveur
     * et d'afficher un message de confirmation
     */
    private void addOnSend() {
        View ok = view.findViewById(R.id.fragment_vip_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vip vip = extractVip();
                // An empty message from isValid means the Vip may be sent; any other text is the
                // error shown to the user.
                String error = vip.isValid();
                if(StringHelper.isEmpty(error)) {
                    // The popup appears before the task starts, so it covers the whole send until
                    // the callback dismisses it.
                    popupWaiting.show(getActivity());
                    PostExecute postExecute = new PostExecute() {
                        @Override
                        public void execute() {
                            popupWaiting.dismiss();
                            // Once the screen is gone, there is no form to close, confirm or clear.
                            if(getActivity() != null) {
                                closeFragment();
                                showConfirmFragment();
                                // Clearing comes last and works on the kept view, so the form is
                                // empty if this fragment shows it again.
                                emptyVip();
                            }
                        }
                    };
                    // SendVipTask casts its arguments to Vip[], so the array has to be created
                    // with that type.
                    new SendVipTask(postExecute).executeThreaded(new Vip[]{vip});
                } else {
                    // An invalid Vip is not sent: the message goes to a VipErrorFragment under
                    // VIP_ERROR_KEY and to a toast as well.
                    VipErrorFragment errorFragment = new VipErrorFragment();
                    Bundle args = new Bundle(1);
                    args.putString(VipErrorFragment.VIP_ERROR_KEY, error);
                    errorFragment.setArguments(args);
                    errorFragment.show(getActivity());
                    UIHelper.showToast(error);
                }
            }

            // A field that the setting leaves off the form has no row, so getValueFromTag gives ""
            // for it.
            private Vip extractVip() {
                Vip vip = new Vip();
                vip.setFirstName(getValueFromTag(VipFields.FIRST_NAME));
                vip.setLastName(getValueFromTag(VipFields.LAST_NAME));
                vip.setPhone(getValueFromTag(VipFields.PHONE));
                vip.setAddress(getValueFromTag(VipFields.ADDRESS));
                vip.setMail(getValueFromTag(VipFields.MAIL));
                setDateToVip(vip);
                setNewsLetter(vip);
                return vip;
            }

            private void setNewsLetter(Vip vip) {
                // Only a checked box sets the flag; an unchecked one leaves the Vip's own default
                // in place.
                if(getNewsLetterCheckbox().isChecked()) {
                    vip.setAccepteConditionGenerales(true);
                }
            }

            // A date that does not parse, such as the "" of an empty or absent field, leaves that
            // date unset and is only logged, so the parse failure alone does not stop the send.
            private void setDateToVip(Vip vip) {
                String date = getValueFromTag(VipFields.BIRTHDAY);
                try {
                    vip.setBirthDate(DATE_FORMATER.parse(date));
                } catch (ParseException e) {
                    Log.d(getClass().getName(), "Impossible de convertir la date birthday : "+date);
                }

                date = getValueFromTag(VipFields.WEDDING);
                try {
                    vip.setWeddingDate(DATE_FORMATER.parse(date));
                } catch (ParseException e) {
                    Log.d(getClass().getName(), "Impossible de convertir la date wedding : "+date);
                }
            }
        });
    }

    /**
     * setValueFromTag skips a field that has no row, so this works whatever rows the setting
     * added; the newsletter box is unchecked separately because it is not an EditText.
     */
    private void emptyVip() {
        setValueFromTag(VipFields.FIRST_NAME, "");
        setValueFromTag(VipFields.LAST_NAME, "");
        setValueFromTag(VipFields.PHONE, "");
        setValueFromTag(VipFields.ADDRESS, "");
        setValueFromTag(VipFields.MAIL, "");
        setValueFromTag(VipFields.BIRTHDAY, "");
        setValueFromTag(VipFields.WEDDING, "");
        setValueFromTag(VipFields.NEWSLETTER, "");
        getNewsLetterCheckbox().setChecked(false);
    }

    /**
     * Ajout l'action par défaut de fermer la fenêtre sur un clique sur la croix
     */
    private void addOnClose() {
        ImageView closeButton = getCloseButton();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });
    }

    /**
     * Récupère la croix permettant de fermer la fenêtre
     */
    private ImageView getCloseButton() {
        return (ImageView) view.findViewById(R.id.fragment_vip_close);
    }

    private void showConfirmFragment() {
        VipSuccessFragment fragment = new VipSuccessFragment();
        fragment.show(getActivity());
    }

    /**
     * Fermeture de la fenêtre qui affiche le formulaire du Vip
     */
    private void closeFragment() {
        UIHelper.removeFragmentWithVoileToScreen(getActivity(), this, true);
    }

    /**
     * Mise en place du formulaire à partir de la configuration vip
     */
    private void createLayoutFromConfiguration() {
        // With no setting, the table gets no rows and no header text, and every value read on OK
        // is "".
        if(SettingHelper.getVipSetting() != null) {
            TableLayout tableForm = getTableForm();

            setHeader();

            // The order of these checks is the order of the rows on screen: first name, last name,
            // email, phone, address, birthday, wedding.
            if(SettingHelper.getVipSetting().isCheckFirstName()) {
                addLayoutForRow(tableForm, SettingHelper.getVipSetting().getFirstName(), VipFields.FIRST_NAME);
            }

            if(SettingHelper.getVipSetting().isCheckLastName()) {
                addLayoutForRow(tableForm, SettingHelper.getVipSetting().getLastName(), VipFields.LAST_NAME);
            }

            if(SettingHelper.getVipSetting().isCheckEmail()) {
                addLayoutForRow(tableForm, SettingHelper.getVipSetting().getEmail(), VipFields.MAIL);
            }

            if(SettingHelper.getVipSetting().isCheckPhone()) {
                addLayoutForRow(tableForm, SettingHelper.getVipSetting().getPhone(), VipFields.PHONE);
            }

            if(SettingHelper.getVipSetting().isCheckAddress()) {
                addLayoutForRow(tableForm, SettingHelper.getVipSetting().getAddress(), VipFields.ADDRESS);
            }

            if(SettingHelper.getVipSetting().isCheckBirthday()) {
                addLayoutImageForRow(tableForm, SettingHelper.getVipSetting().getBirthday(), VipFields.BIRTHDAY, R.drawable.vip_birthday);
                // The row must already be in the table, since its EditText is found through the
                // tag; that same field receives the listener and also supplies the date the picker
                // starts from.
                initListenerForDatePicker(getBirthdayEditText(), VipFields.BIRTHDAY, getBirthdayEditText());
            }

            if(SettingHelper.getVipSetting().isCheckWedding()) {
                addLayoutImageForRow(tableForm, SettingHelper.getVipSetting().getAnniversaryWedding(), VipFields.WEDDING, R.drawable.vip_wedding);
                initListenerForDatePicker(getWeddingEditText(), VipFields.WEDDING, getWeddingEditText());
            }

            if(SettingHelper.getVipSetting().isCheckOnlyNwsltr()) {
                addNewsletter();
            }

            if(SettingHelper.getVipSetting().isCheckCdtVip()) {
                // The bubble inside the form is made visible, and the announcement is also put on
                // screen as its own fragment above the form.
                addAnnonce();
                showAnnonce();
            }
        }
    }

    private void showAnnonce() {
        VipAnnonceFragment annonce = new VipAnnonceFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(VIP_ANNONCE_ARG, SettingHelper.getVipSetting().getAnnonce());
        annonce.setArguments(bundle);
        UIHelper.addFragmentWithVoileToScreen(getActivity(), annonce, "fragment-vip-annonce");
    }

    private void setHeader() {
        // The setting's header text fills the placeholder of the fragment_vip_titre string.
        String headerMsg = getResources().getString(R.string.fragment_vip_titre, SettingHelper.getVipSetting().getHeader());
        getHeaderTextView().setText(headerMsg);
    }

    private TextView getHeaderTextView() {
        return (TextView)view.findViewById(R.id.fragment_vip_header);
    }

    private void initListenerForDatePicker(View view, VipFields tag, EditText init) {
        DatePickerChanger date = new DatePickerChanger(tag, init, new DateListener());
        // Focus covers the tap that first focuses the field, and click covers taps on a field that
        // already has focus, so the picker opens either way.
        view.setOnFocusChangeListener(date);
        view.setOnClickListener(date);
    }

    private void addNewsletter() {
        View containerAccepteWhenNewsletter = view.findViewById(R.id.fragment_vip_form_accepte_promo);
        containerAccepteWhenNewsletter.setVisibility(View.VISIBLE);
        TextView acceptePromoText = (TextView)view.findViewById(R.id.fragment_vip_accepte_text);
        acceptePromoText.setText(SettingHelper.getVipSetting().getAskNwsltr());
    }

    /**
     * Ajout d'une ligne de texte avec un label
     */
    private void addLayoutForRow(TableLayout body, String hint, VipFields tag) {
        TableRowLocale row = createRow(tag);
        EditText editText = createEditText(hint);
        row.addView(editText);
        body.addView(row);
    }

    /**
     * Ajout d'une ligne de texte avec une image
     */
    private void addLayoutImageForRow(TableLayout body, String hint, VipFields tag, int resource) {
        TableRowLocale row = createRow(tag);
        ImageView image = createImage(resource);
        EditText editText = createEditText(hint);
        // For a Hebrew locale the text field goes before the image; otherwise the image comes
        // first.
        if(UIHelper.isHebrewLocale(getResources())) {
            row.addView(editText);
            row.addView(image);
        }else {
            row.addView(image);
            row.addView(editText);
        }
        body.addView(row);
    }

    /**
     * Création d'une image
     */
    private ImageView createImage(int resource) {
        ImageView image = new ImageView(getActivity());
        // Sizes and margins are in pixels: 65 wide, 75 high, and 5 on each side.
        TableRow.LayoutParams imageParam = new TableRow.LayoutParams(65, 75);
        imageParam.setMargins(5, 0, 5, 0);
        imageParam.gravity = Gravity.CENTER;
        image.setLayoutParams(imageParam);
        // Every image row uses this same id, just as every EditText shares
        // fragment_vip_row_edittext, so rows can only be told apart by searching inside the row
        // found by its tag.
        image.setId(R.id.fragment_vip_image_row_image);
        image.setBackgroundResource(resource);
        return image;
    }

    /**
     * Création d'un EditText
     */
    private EditText createEditText(String hint) {
        EditText editText = new EditText(getActivity());
        editText.setTypeface(StringHelper.getRegularFont());
        editText.setHint(hint);
        // A width of 0 with a weight of 1 lets the field take whatever width the row has left
        // after the image.
        editText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        editText.setId(R.id.fragment_vip_row_edittext);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setSingleLine();
        return editText;
    }

    /**
     * Création d'une ligne vide dans le formulaire
     */
    private TableRowLocale createRow(VipFields tag) {
        TableRowLocale rowTableMail = new TableRowLocale(getActivity());
        // This VipFields value is the key that getEditTextFromTag later looks up with
        // findViewWithTag.
        rowTableMail.setTag(tag);
        rowTableMail.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        return rowTableMail;
    }

    /**
     * Récupère le tableau contenant le formulaire
     */
    private TableLayout getTableForm() {
        return (TableLayout) view.findViewById(R.id.fragment_vip_table);
    }

    private void setValueFromTag(VipFields fields, String value) {
        EditText initValue = getEditTextFromTag(fields);
        if(initValue != null) {
            initValue.setText(value);
        }
    }

    public String getValueFromTag(VipFields fields) {
        EditText editText = getEditTextFromTag(fields);
        // A field that is not on the form reads as "" rather than null.
        return editText != null ? editText.getText().toString() : "";
    }

    /**
     * Récupère l'editText associé au fields souhaité
     */
    private EditText getEditTextFromTag(VipFields fields) {
        EditText editText = null;
        // findViewWithTag returns the row tagged with this field, or null; the id search then
        // stays inside that row, since all rows share the same EditText id.
        View fieldsView = view.findViewWithTag(fields);
        if(fieldsView != null) {
            editText = (EditText)fieldsView.findViewById(R.id.fragment_vip_row_edittext);
        }

        return editText;
    }

    protected EditText getWeddingEditText() {
        return getEditTextFromTag(VipFields.WEDDING);
    }

    protected EditText getBirthdayEditText() {
        return getEditTextFromTag(VipFields.BIRTHDAY);
    }

    /**
     * Affiche la bulle de l'annonce
     */
    private void addAnnonce() {
        FrameLayout textBulle = getTextBulleFrameLayout();
        textBulle.setVisibility(View.VISIBLE);
    }

    private FrameLayout getTextBulleFrameLayout() {
        return (FrameLayout)view.findViewById(R.id.fragment_vip_textbulle);
    }

    /**
     * Récupère la checkbox pour accepter les conditions générales
     */
    private CheckBox getNewsLetterCheckbox() {
        return (CheckBox)view.findViewById(R.id.fragment_vip_accepte);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view makes the next onCreateView build a fresh form from the current
        // setting.
        view = null;
    }

    /**
     * Puts the picked date in the shared form. It keeps no reference to a fragment, so the picker's
     * arguments, which hold it, can be saved with the screen.
     */
    private static final class DateListener implements DatePickerFragment.DatepickerListener {
        @Override
        public void onDatePickerReturn(VipFields field, Date value) {
            // The target field is chosen from the field given back by the picker, not from the
            // tag bound in initListenerForDatePicker.
            if(VipFields.BIRTHDAY == field) {
                // FragmentHelper.getVipFragment() supplies the form to write into, and the date is
                // formatted back as dd/MM/yyyy.
                FragmentHelper.getVipFragment().getBirthdayEditText().setText(DATE_FORMATER.format(value));
            } else if(VipFields.WEDDING== field) {
                FragmentHelper.getVipFragment().getWeddingEditText().setText(DATE_FORMATER.format(value));
            }
        }
    }

    /**
     * Opens the date picker for one form field; as an inner class it reaches the fragment's
     * activity for the fragment manager.
     */
    private final class DatePickerChanger implements View.OnClickListener, View.OnFocusChangeListener {

        private final VipFields tag;

        private EditText initValue;

        private final DatePickerFragment.DatepickerListener listener;

        private DatePickerChanger(VipFields tag, EditText initValue, DatePickerFragment.DatepickerListener listener) {
            this.tag = tag;
            this.initValue = initValue;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            launchDatePicker();
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus does nothing; only gaining focus opens the picker.
            if(hasFocus) {

                launchDatePicker();

            }
        }

        private void launchDatePicker() {
            DatePickerFragment dateFragment = new DatePickerFragment();
            Bundle bundle = new Bundle();
            // putSerializable accepts only Serializable values, so DatepickerListener must be
            // Serializable for this to compile, and the saved state can only be written when
            // nothing it holds refers to a fragment.
            bundle.putSerializable("listener", listener);
            try {
                // When the field holds a date that parses, the picker gets it in milliseconds
                // under "date"; an empty or unparsable field leaves that key out and only prints
                // the stack trace.
                Date date = DATE_FORMATER.parse(initValue.getText().toString());
                bundle.putLong("date", date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dateFragment.setArguments(bundle);
            // The field's tag string becomes the fragment tag of the dialog.
            dateFragment.show(getActivity().getFragmentManager(), tag.toString());
        }
    }
}
