package com.lorrato.sdk;

/** The outcome of a pay. */
public class SLPayResult {
}
