/*
 * Declares an empty public class with no fields or methods.
 */
package com.norvivia.app.aquamou.Utils;

public class QuotationController {
}
