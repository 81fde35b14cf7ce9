/*
 * Carries a role's details for the user plug-in's submitExtraData: fixed fields set through
 * setters, plus any extra key-value pairs stored in params.
 */
package com.lorrato.sdk;

import java.util.HashMap;
import java.util.Map;

/** The game's role data for the channel; dataType 2 create role, 3 enter game, 4 level up. */
public class SLUserExtraData {
    /**
     * Extra fields by name; putting the same key again keeps only the last value.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Defaults to 0, which matches none of the listed types.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleCTime;
    private String roleLevel;

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
