package com.lorrato.sdk;

/** Receives a screen capture. */
public interface IScreenCapturerCallBack {
}
