package com.lorrato.sdk;

/** The outcome of an init. */
public class SLInitResult {
}
