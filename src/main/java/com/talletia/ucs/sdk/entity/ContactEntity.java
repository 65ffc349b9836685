package com.talletia.ucs.sdk.entity;

/**
 * The user_behaviour row under the name the set-A code uses; it is a UserBehaviour. The recorded
 * event is called the number here and the user the owner.
 */
public class ContactEntity extends UserBehaviour {
    
    public String getNumber() {
        return getEvent();
    }
    
    public void setNumber(String number) {
        setEvent(number);
    }
    
    public void setOwner(String owner) {
        setUserId(owner);
    }
}
