package com.calmelix.restcall.model;

/**
 * The table login received on the long connection: the connection with its token, plus whether
 * the phone still has to be validated (see ValidationEnum).
 */
public class PhoneConnection extends Connexion {

    private int validation;

    public int getValidation() {
        return validation;
    }
}
