/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravivex.carcorder.media;

public class ReservedBean {
}
