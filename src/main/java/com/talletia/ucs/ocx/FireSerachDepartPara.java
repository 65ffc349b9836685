package com.talletia.ucs.ocx;

/**
 * JNI parameter holder; no Java code reads or writes its fields.
 */
public class FireSerachDepartPara {
}
