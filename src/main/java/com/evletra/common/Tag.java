package com.evletra.common;

/**
 * Empty marker interface.
 */
public interface Tag {
}
