package com.calmelix.restcall.model;

/**
 * The answer to a feedback or VIP sending. Nothing of it is read.
 */
public class Feedback {
}
