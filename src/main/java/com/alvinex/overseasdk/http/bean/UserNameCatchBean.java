/*
 * Holds a list of strings and a string-to-string map side by side. They are set through either
 * constructor or the setters and read back by the getters, and the references are stored as given
 * with no copying or checking.
 */
package com.alvinex.overseasdk.http.bean;

import java.util.List;
import java.util.Map;

public class UserNameCatchBean {
    private List<String> usernameInfo;
    private Map<String,String> userpwdInfo;
    public UserNameCatchBean(List<String> usernameInfo,Map<String,String> userpwdInfo){
        this.usernameInfo = usernameInfo;
        this.userpwdInfo = userpwdInfo;
    }

    public List<String> getUsernameInfo() {
        return usernameInfo;
    }

    public void setUsernameInfo(List<String> usernameInfo) {
        this.usernameInfo = usernameInfo;
    }

    /**
     * Leaves the list null, so code that calls getUsernameInfo after this constructor must handle
     * null.
     */
    public UserNameCatchBean(Map<String,String> userpwdInfo){
        this.userpwdInfo = userpwdInfo;
    }

    public Map<String, String> getUserpwdInfo() {
        return userpwdInfo;
    }

    public void setUserpwdInfo(Map<String, String> userpwdInfo) {
        this.userpwdInfo = userpwdInfo;
    }

}
