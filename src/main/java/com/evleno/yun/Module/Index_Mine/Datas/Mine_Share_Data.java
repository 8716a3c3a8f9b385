/*
 * Declares an empty class that carries no fields or methods.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

public class Mine_Share_Data {
}
