/*
 * Describes a selectable theme with an id, a name, an image key, an optional URL and flags for
 * checked and new.
 */
package com.quatevik.bilhetesconsultas.models;

public class Theme {

    private int id;
    private String name;
    private String image_key;
    private String url;

    /**
     * Starts false; only setChecked changes it.
     */
    private boolean checked;
    private boolean is_new;

    /**
     * Same as the four-argument constructor with is_new false; id stays 0 until setId.
     */
    public Theme(String name, String image_key, String url) {
        this(name, image_key, url, false);
    }

    public Theme(String name, String image_key, String url, boolean is_new) {
        this.name = name;
        this.image_key = image_key;
        this.url = url;

        this.is_new = is_new;
    }

    /**
     * Sets only id, name and image key; url stays null and is_new false.
     */
    public Theme(int id, String name, String image_key) {
        this.id = id;
        this.name = name;
        this.image_key = image_key;
    }

    public int getId() {
        return id;
    }

    public String getImageKey() {
        return image_key;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isNew() {
        return is_new;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }
}
