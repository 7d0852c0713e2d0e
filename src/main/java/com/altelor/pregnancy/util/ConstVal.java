/*
 * Holds app-wide constants: service endpoints, request keys, local storage paths and the two
 * parallel label tables for the 54 timeline entries.
 */
package com.altelor.pregnancy.util;

public class ConstVal {
    public static final String URL_RECOMMENDLIST = "http://m.pregapp.example/mi";// 推荐列表
    public static final String URL_PRODUCT_TYPE = "http://m.pregapp.example/pas/list/index2.jsp?type=";// 产品大类
    public static final String URL_PRODUCT_LIST = "http://m.pregapp.example/pas/weekBookController/getGoods.do?type=";// 产品详情
    public static final String CHANNELID = "YOUR_CHANNEL_ID";// 渠道id
    public static final String PRODUCTID = "YOUR_PRODUCT_ID";// 产品id
    public static final String URL_CITY_HOSPITAL = "http://m.pregapp.example/pas/weekBookController/hospital.do";// 获取城市,医院
    public static final String URL_FEEDBOOK = "http://m.pregapp.example/mi";// 意见反馈
    public static final String MD5_ACTIVATE = "get_init";
    public static final String MD5_RANKLIST = "ranklist";
    public static final String MD5_ADVICEINFO = "adviceinfo";
    public static final String MD5_WEOBO = "login_01";
    public static final String MD5_RECOMMENDLIST = "get_recommends";
    public static final String DEF_ENCODIING = "UTF-8";// 默认编码
    /**
     * Absolute paths inside the private files directory of the package com.altelor.pregancy.
     */
    public static final String FILE_CITY_HOSPITAL_DATA_PATH = "/data/data/com.altelor.pregancy/files/ch.data";// 城市，医院本地存储路径
    public static final String FILE_PRODUCT_DATABASE_PATH = "/data/data/com.altelor.pregancy/files/product.db";// 产品本地存储，数据库
    public static final String MD5_KEY = "YOUR_MD5_KEY";
    public static final String DIR_ROOM_ROOT = "/data/data/com.altelor.pregancy/files/";

    /**
     * Holds 54 entries. Indices 0 to 49 form ten groups of five, each a month summary at a
     * multiple of five followed by four weeks, and indices 50 to 53 are four fixed entries. Week n
     * sits at index n + (n - 1) / 4: week 5 is at 5 + 1 = 6 and week 40 at 40 + 9 = 49, which
     * WeekPagerFragment reverses with index - index / 5.
     */
    public static final String[] DIRS = new String[] { "大事记（1月）", "第1周", "第2周", "第3周", "第4周", "大事记（2月）", "第5周", "第6周", "第7周", "第8周", "大事记（3月）", "第9周", "第10周", "第11周", "第12周",
            "大事记（4月）", "第13周", "第14周", "第15周", "第16周", "大事记（5月）", "第17周", "第18周", "第19周", "第20周", "大事记（6月）", "第21周", "第22周", "第23周", "第24周", "大事记（7月）", "第25周", "第26周",
            "第27周", "第28周", "大事记（8月）", "第29周", "第30周", "第31周", "第32周", "大事记（9月）", "第33周", "第34周", "第35周", "第36周", "大事记（10月）", "第37周", "第38周", "第39周", "第40周", "产期",
            "临盆", "用品", "林晓寄语" };

    /**
     * Shorter labels, index for index with DIRS, so both arrays must keep the same length and
     * order.
     */
    public static final String[] NAMES = new String[] { "1月", "第1周", "第2周", "第3周", "第4周", "2月", "第5周", "第6周", "第7周", "第8周", "3月", "第9周", "第10周", "第11周", "第12周", "4月", "第13周",
            "第14周", "第15周", "第16周", "5月", "第17周", "第18周", "第19周", "第20周", "6月", "第21周", "第22周", "第23周", "第24周", "7月", "第25周", "第26周", "第27周", "第28周", "8月", "第29周", "第30周",
            "第31周", "第32周", "9月", "第33周", "第34周", "第35周", "第36周", "10月", "第37周", "第38周", "第39周", "第40周", "产期", "临盆", "用品", "林晓寄语" };

    public static String[] NAMES_COPY;
}
