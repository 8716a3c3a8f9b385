/*
 * Declares an empty data type with no fields or methods.
 */
package com.evleno.yun.Module.More.Datas;

public class More_Select_Store_Data {
}
