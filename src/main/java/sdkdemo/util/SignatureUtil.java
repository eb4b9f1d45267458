/*
 * Builds request signatures: parameters are sorted by key, joined as key=value pairs with no
 * separator, given a fixed suffix and hashed with SHA-1 into lowercase hex. Also offers hex/byte
 * conversion and a dot-joined device identity string.
 */
package sdkdemo.util;

import com.blankj.utilcode.util.DeviceUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 签名工具类
 */

public class SignatureUtil {
    private static final String TAG = SignatureUtil.class.getSimpleName();
    /**
     * 生成接口调用signature
     * @param paramsMap
     *      请求参数
     * @return
     *      签名串
     *
     */
    public static String genSignature(Map<String, String> paramsMap) {

        StringBuilder sb = null;
        try {
            // 将所有的参数键取出来，放到list中，排好序以后再组装
            Set<String> keys = paramsMap.keySet();
            List<String> params = new ArrayList<String>(keys);
            // Keys sort in natural String order, so {b=2, a=1} becomes "a=1b=2" and, after the
            // suffix, "a=1b=2kh" is what gets hashed.
            Collections.sort(params);

            sb = new StringBuilder();
            for(int i = 0; i < params.size(); ++i) {
                // The check is on the value, not the key.
                if (!paramsMap.get(params.get(i)).equals("key")) { // 跳过值为"key"的参数
                    sb.append(params.get(i)).append('=').append(paramsMap.get(params.get(i)));
                }
            }
            sb.append("kh");// 补充关键值

        } catch (Exception e) {
            e.printStackTrace();
        }
        return SignatureUtil.getSHA1(sb.toString());
    }

    /**
     * SHA1加密，失败时返回原串
     * @param info
     * @return
     */
    protected static String getSHA1(String info) {
        String sign = info;
        try {
            // On any failure the catch leaves sign as the input, so the caller gets the unhashed
            // string back.
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.update(info.getBytes("UTF-8"));
            byte[] b = sha1.digest();
            sign = byte2hex(b);
        } catch (Exception e) {

        }
        return sign;

    }

    protected static String byte2hex(byte[] b)
    {
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (int n = 0; n < b.length; n++)
        {
            // Masking with 0xFF turns a signed byte into 0–255, so -1 gives "ff"; a single digit
            // such as "a" for 10 is padded to "0a", giving two characters per byte.
            tmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1)
                sb.append("0");

            sb.append(tmp);
        }
        return sb.toString().toLowerCase();
    }

    protected static byte[] hex2byte(String sdata)
    {
        StringBuilder sb = new StringBuilder(sdata);
        int slen = sdata.length();
        // Empty or odd-length input returns null, since each byte needs two characters.
        if (slen == 0 || slen % 2 == 1)
            return null;

        byte[] tmpb = new byte[slen / 2];
        int idx = 0;
        int end = 2;
        int ntmp = 0;
        String shex = "";
        while (end <= slen)
        {
            shex = sb.substring(idx * 2, end);
            // Each pair is parsed with a 0x prefix and narrowed to a byte, so "ff" becomes 255 and
            // then -1; a non-hex pair throws NumberFormatException.
            ntmp = java.lang.Integer.decode("0x" + shex);
            tmpb[idx] = (byte) ntmp;
            idx++;
            end = idx * 2 + 2;

        }
        return tmpb;
    }

    /**
     * 拼接用户设备信息
     * @return String 格式：     [机器唯一标识码].[设备MAC地址].[手机生产厂商].[手机型号]
     */
    public static String deviceInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(DeviceUtils.getAndroidID())
                .append(".")
                .append(DeviceUtils.getMacAddress())
                .append(".")
                .append(DeviceUtils.getManufacturer())
                .append(".")
                .append(DeviceUtils.getModel());
        return stringBuffer.toString();
    }
}
