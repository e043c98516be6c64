/*
 * Checked-in users payload with a message and a status code; unlike the read-only models beside
 * it, each field has a setter, so it can be built in code as well as filled by Gson.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.checkedIn_butlers;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("message")
    private String message;

    @SerializedName("users")
    private  List<CheckedInUsersItem> users;

    @SerializedName("statusCode")
    private int statusCode;

    public void setMessage(String message){
        this.message = message;
    }

    public String getMessage(){
        return message;
    }

    public void setUsers(List<CheckedInUsersItem> users){
        this.users = users;
    }

    public List<CheckedInUsersItem> getUsers(){
        return users;
    }

    public void setStatusCode(int statusCode){
        this.statusCode = statusCode;
    }

    public int getStatusCode(){
        return statusCode;
    }

    /**
     * Wraps each value in single quotes; users prints through the list's toString, so readable
     * output depends on CheckedInUsersItem's own toString.
     */
    @Override
    public String toString(){
        return
                "Result{" +
                        "message = '" + message + '\'' +
                        ",users = '" + users + '\'' +
                        ",statusCode = '" + statusCode + '\'' +
                        "}";
    }
}
