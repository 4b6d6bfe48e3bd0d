/*
 * Declares an empty class with no fields or methods.
 */
package com.bravivex.carcorder.Utils;

public class EmptyStub {
}
