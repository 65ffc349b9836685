package com.talletia.ucs.sdk.entity;

public class UserInfo {
}
