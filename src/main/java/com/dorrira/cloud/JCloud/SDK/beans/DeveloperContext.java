/*
 * Holds a developer's login details and server host URL; DeveloperLogin reads the id and password
 * from it and may append a trailing slash to the host before sending the login request, and
 * EndpointBuilder later derives the base endpoint from that host.
 */
package com.dorrira.cloud.JCloud.SDK.beans;

/**
 * bean for developer context
 *
 */
public class DeveloperContext {

    /**
     * Not set by the constructor, so it stays 0 until setDeveloperRecordId is called.
     */
    private long developerRecordId;
    private String developerId;
    private String password;
    private String serverHostURL;

    public DeveloperContext(String developerId, String password, String serverHostURL) {
        this.developerId = developerId;
        this.password = password;
        this.serverHostURL = serverHostURL;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerHostURL() {
        return serverHostURL;
    }

    public void setServerHostURL(String serverHostURL) {
        this.serverHostURL = serverHostURL;
    }

    public long getDeveloperRecordId() {
        return developerRecordId;
    }

    public void setDeveloperRecordId(long developerRecordId) {
        this.developerRecordId = developerRecordId;
    }

    @Override
    public String toString() {

        // Includes every field, the password among them.
        return "DeveloperContext{" + "developerRecordId=" + developerRecordId + ", developerId=" + developerId
                + ", password=" + password + ", serverHostURL=" + serverHostURL
                + '}';
    }
}
