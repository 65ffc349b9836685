/*
 * Holds one set of request fields: a public key and value pair, plus further string and boolean
 * fields reached through setters and getters. The authenticators build one instance per form field
 * and set only key and value. Being Serializable, all its fields take part in standard Java
 * serialization.
 */
package com.evletra.app;

import java.io.Serializable;

final public class RequestParams implements Serializable {

    /**
     * Defaults: token, key, server and host start null, the other strings empty, remember true and
     * the other flags false, so readers must allow both null and "" before a setter runs.
     */
    private String token = null;
    /**
     * key and value are public as well as having setters, so code may assign them directly, as the
     * authenticators do.
     */
    public String key = null;
    private String server = null;
    private String host = null;
    private String region = "";
    public String value = "";
    private String country = "";
    private String address = "";
    private String language = "";
    private String sessionKey = "";
    private boolean active = false;
    private boolean autoLogin = false;
    private boolean remember = true;
    private boolean enabled = false;
    private String nickname = "";
    private String password = "";
    private String city = "";
    private String zip = "";

    /**
     * Copies all eighteen fields from other, overwriting each value here; String references are
     * shared, not duplicated. other must not be null.
     */
    public final void copyFrom(RequestParams other) {
        token = other.token;
        key = other.key;
        server = other.server;
        host = other.host;
        region = other.region;
        value = other.value;
        country = other.country;
        language = other.language;
        sessionKey = other.sessionKey;
        active = other.active;
        autoLogin = other.autoLogin;
        remember = other.remember;
        enabled = other.enabled;
        nickname = other.nickname;
        password = other.password;
        city = other.city;
        zip = other.zip;
        address = other.address;
    }

    /**
     * The parameter key shadows the public key field, so this writes sessionKey only.
     */
    public final void setSessionKey(String key) {
        sessionKey = key;
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setNickname(String nick) {
        nickname = nick;
    }

    public final void setAutoLogin(boolean flag) {
        autoLogin = flag;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setPassword(String pass) {
        password = pass;
    }

    public final void setRemember(boolean flag) {
        remember = flag;
    }

    public final String getPassword() {
        return password;
    }

    public final void setHost(String url) {
        host = url;
    }

    public final void setActive(boolean flag) {
        active = flag;
    }

    public final String getHost() {
        return host;
    }

    public final void setValue(String v) {
        value = v;
    }

    public final String getValue() {
        return value;
    }

    public final void setServer(String srv) {
        server = srv;
    }

    public final String getRegion() {
        return region;
    }

    public final void setRegion(String value) {
        region = value;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String value) {
        token = value;
    }

    public final void setKey(String k) {
        key = k;
    }

    public final boolean isAutoLogin() {
        return autoLogin;
    }

    public final void setCountry(String value) {
        country = value;
    }

    public final boolean isRemember() {
        return remember;
    }

    public final String getKey() {
        return key;
    }

    public final void setCity(String value) {
        city = value;
    }

    public final String getCountry() {
        return country;
    }

    public final void setZip(String value) {
        zip = value;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    public final boolean isActive() {
        return active;
    }

    public final String getCity() {
        return city;
    }

    public final void setAddress(String value) {
        address = value;
    }

    public final String getZip() {
        return zip;
    }

    public final String getLanguage() {
        return language;
    }

    public final String getAddress() {
        return address;
    }
}
