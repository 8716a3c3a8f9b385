/*
 * Declares no fields or methods; it serves only as the element type of the home shop adapter's
 * list.
 */
package com.evleno.yun.Module.Index.Data;

public class Shop_Data {
}
