package com.calmelix.restcall.model;

/**
 * The answer to a gift guest call. Nothing of it is read.
 */
public class GiftGuest {
}
