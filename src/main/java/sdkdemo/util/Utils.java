/*
 * Maps numeric ad source codes to display labels; 21 and 22 share one label and any other code
 * gives an empty string.
 */
package sdkdemo.util;

public class Utils {

    public static String getSourceName(int adSource) {
        if(adSource == 202){
            return "一览";
        }else if(adSource == 23){
            return "快手";
        }else if(adSource == 20){
            return "穿山甲";
        }else if(adSource == 21 || adSource == 22){
            return "广点通";
        }
        return "";
    }
}
