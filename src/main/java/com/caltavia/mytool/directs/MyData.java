/*
 * Holds the main activity class and builds API addresses from one fixed base.
 */
package com.caltavia.mytool.directs;

import com.caltavia.mytool.directs.ui.MainActivity;

public class MyData {
    public static Class MAIN_ACTIVITY = MainActivity.class;
    private static String base_url = "https://adserver.example:8888";
    //用于负载的文件 API
    public static String  getApi(String str){
        // getApi("x") yields the base followed by "/adinit/x".
        return base_url + "/adinit/" +str;
    }

}
