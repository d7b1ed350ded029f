/*
 * Holds update data entirely as strings, the force flag and version number included, so callers
 * must parse or compare them themselves.
 */
package com.belvoto.renaitong.bean;

public class UpdateInfo {
    private String version_last_number;
    private String is_force_update;
    private String change_log;
    private String version_url;

    public String getVersion_last_number() {
        return version_last_number;
    }

    public String getIs_force_update() {
        return is_force_update;
    }

    public String getChange_log() {
        return change_log;
    }

    public String getVersion_url() {
        return version_url;
    }
}
