package com.talletia.ucs.sdk.entity;

/**
 * 性别. The code is what UserInfo stores, the name what the servers send and expect, and
 * toString the text shown. Unknown codes and names give SECRET.
 */
public enum Gender {
    SECRET(0, "secret", "保密"),
    MALE(1, "male", "男"),
    FEMALE(2, "female", "女");
    
    private final int code;
    private final String name;
    private final String text;
    
    private Gender(int code, String name, String text) {
        this.code = code;
        this.name = name;
        this.text = text;
    }
    
    public int getCode() {
        return code;
    }
    
    public int getValue() {
        return code;
    }
    
    public String getName() {
        return name;
    }
    
    public static Gender fromCode(int code) {
        for (Gender gender : values()) {
            if (gender.code == code) {
                return gender;
            }
        }
        return SECRET;
    }
    
    public static Gender fromName(String name) {
        for (Gender gender : values()) {
            if (gender.name.equalsIgnoreCase(name)) {
                return gender;
            }
        }
        return SECRET;
    }
    
    @Override
    public String toString() {
        return text;
    }
}
