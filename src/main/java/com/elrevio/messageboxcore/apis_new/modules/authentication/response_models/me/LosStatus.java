/*
 * Carries five nullable permission switches (delete, edit, menu, permission, view) deserialized by
 * Gson, each with a plain getter and setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LosStatus implements Serializable {



    /**
     * Boxed Boolean fields stay null when their key is absent. Unboxing one in a condition such as
     * if (getView()) then throws NullPointerException, and Boolean.TRUE.equals(getView()) avoids
     * that.
     */
    @Expose
    @SerializedName("delete")
    private Boolean delete;

    @Expose
    @SerializedName("edit")
    private Boolean edit;

    @Expose
    @SerializedName("menu")
    private Boolean menu;

    @Expose
    @SerializedName("permission")
    private Boolean permission;

    @Expose
    @SerializedName("view")
    private Boolean view;

    public Boolean getDelete() {
        return delete;
    }

    public Boolean getEdit() {
        return edit;
    }

    public Boolean getMenu() {
        return menu;
    }

    public Boolean getPermission() {
        return permission;
    }

    public Boolean getView() {
        return view;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public void setMenu(Boolean menu) {
        this.menu = menu;
    }

    public void setPermission(Boolean permission) {
        this.permission = permission;
    }

    public void setView(Boolean view) {
        this.view = view;
    }
}
