package com.evleno.yun.Module.Index_Mine.Datas;

/**
 * 注释:代理人 职员等级
 */
public class Mine_Agent_StaffLevel_Data {
}
