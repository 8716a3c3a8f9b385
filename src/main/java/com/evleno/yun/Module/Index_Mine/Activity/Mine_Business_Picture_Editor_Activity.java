package com.evleno.yun.Module.Index_Mine.Activity;

/**
 * 门店环境图的第 position 张：换一张或删除（extra imgeurl、position）。
 */
public class Mine_Business_Picture_Editor_Activity extends Mine_Business_Picture_Add_Activity {
}
