/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.elvevex.fuwuquapp.bean;

public class StoreBean {
}
