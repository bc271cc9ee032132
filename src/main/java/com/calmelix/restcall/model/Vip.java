/*
 * Holds the VIP form's values, filled in through setters, and checks them against the VIP setting
 * that SettingHelper gives on each isValid call. isValid reads the setting's check flags to choose
 * which fields are required, and its labels to name the missing field. It gets the message text
 * from string resources through the application context and returns either null or one error text.
 */
package com.calmelix.restcall.model;

import android.content.Context;
import android.util.Patterns;

import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.setting.SettingHelper;

import java.util.Date;

/**
 * The VIP form as the user filled it in, before it is sent by JSonHelper.sendVip.
 */
public class Vip {

    private String firstName;
    private String lastName;
    private String mail;
    private String phone;
    private String address;
    private Date birthDate;
    private Date weddingDate;
    private boolean accepteConditionGenerales;

    /**
     * Every field the VIP setting shows (its check flag is set) must be filled in, the dates must
     * have parsed, and the mail must look like an address.
     *
     * @return null when the form is valid, otherwise the message to show to the user
     */
    public String isValid() {
        VipSetting setting = SettingHelper.getVipSetting();
        // With no VIP setting available, nothing is required and the form counts as valid.
        if (setting == null) {
            return null;
        }
        Context context = RestCallApplication.getAppContext();
        String label = null;
        // The checks run in a fixed order, and only the first missing field is reported. For
        // example, a form missing both the last name and the phone gives only the last name's
        // label.
        if (setting.isCheckFirstName() && StringHelper.isEmpty(firstName)) {
            // The label comes from the setting, so the message names the field with the same title
            // the form shows.
            label = setting.getFirstName();
        } else if (setting.isCheckLastName() && StringHelper.isEmpty(lastName)) {
            label = setting.getLastName();
        } else if (setting.isCheckEmail() && StringHelper.isEmpty(mail)) {
            label = setting.getEmail();
        } else if (setting.isCheckPhone() && StringHelper.isEmpty(phone)) {
            label = setting.getPhone();
        } else if (setting.isCheckAddress() && StringHelper.isEmpty(address)) {
            label = setting.getAddress();
        } else if (setting.isCheckBirthday() && birthDate == null) {
            label = setting.getBirthday();
        } else if (setting.isCheckWedding() && weddingDate == null) {
            label = setting.getAnniversaryWedding();
        }
        // A non-null label means a required field was found missing, so the format check below is
        // skipped.
        if (label != null) {
            return context.getString(R.string.vip_error_field_empty, label);
        }
        // This is reached only when no required field is missing. An empty required mail therefore
        // gets the empty-field message rather than the invalid-mail one.
        if (setting.isCheckEmail() && !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            return context.getString(R.string.vip_error_mail_invalid);
        }
        return null;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Date getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(Date weddingDate) {
        this.weddingDate = weddingDate;
    }

    public void setAccepteConditionGenerales(boolean accepteConditionGenerales) {
        this.accepteConditionGenerales = accepteConditionGenerales;
    }
}
