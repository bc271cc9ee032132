package com.calmelix.restcall.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the persisted models: the server id and the creation and modification dates. Each date
 * has two accessor spellings (getDtCreation and getDt_creation) over the same field. Pub, Call and
 * Connexion override the camel-case pair to use fields of their own.
 */
public class PdoBase implements Serializable {

    private int id;
    private Date dt_creation;
    private Date dt_modification;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDtCreation() {
        return dt_creation;
    }

    public void setDtCreation(Date dtCreation) {
        this.dt_creation = dtCreation;
    }

    public Date getDtModification() {
        return dt_modification;
    }

    public void setDtModification(Date dtModification) {
        this.dt_modification = dtModification;
    }

    public Date getDt_creation() {
        return dt_creation;
    }

    public void setDt_creation(Date dt_creation) {
        this.dt_creation = dt_creation;
    }

    public Date getDt_modification() {
        return dt_modification;
    }

    public void setDt_modification(Date dt_modification) {
        this.dt_modification = dt_modification;
    }
}
