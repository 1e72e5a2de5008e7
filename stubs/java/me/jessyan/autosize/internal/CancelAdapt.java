package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's marker interface (the library is not served here): an Activity
 * that implements it opts out of screen-size adaptation. This build does no adaptation.
 */
public interface CancelAdapt {
}
