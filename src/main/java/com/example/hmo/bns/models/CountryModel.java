/*
 * Records one country as a string code, an image reference and a title, plus int id and edition
 * values. Each is written through its own setter and can't be read back here.
 */
package com.example.hmo.bns.models;

public class CountryModel {

    private String code;
    /**
     * edition is stored exactly as given, and nothing checks it against Edition.currentEdition.
     */
    private int edition;
    private int id;
    private String imagecountry;
    private String title;

    public void setCode(String code) {
        this.code = code;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagecountry(String imagecountry) {
        this.imagecountry = imagecountry;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
