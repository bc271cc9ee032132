package com.calmelix.restcall.model;

/**
 * One dictionary entry: a word of the menus and its definition (value) in the user's language.
 */
public class MenuDictionary extends PdoBase {

    private String word;
    private String value;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
