/*
 * Conversion helpers for durations, byte sizes, URL and Base64 text, timestamps, and little-endian
 * packing between int and bytes. Most methods are static and stateless, but base64Encode and
 * base64Decode need an instance. bytes2Int decodes the body-length field of TcpUtil's frame
 * header, and intToBytes2 produces the same low-byte-first layout.
 */
package com.zenreren.listenclass.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TransUtil {

    private static final int TIMEUNIT = 60;
    private static final int TIMEMSUNIT = 1000;
    private static final int STOREUNIT = 1024;

    /**
     * 格式化时间，将毫秒转换为带单位（MS、SEC、MIN、H）的时长
     *
     * @param time
     * @return
     */
    public static String getFormatTime(long time) {
        // Steps up through units: under 1000 ms the raw count is printed, otherwise seconds,
        // minutes or hours rounded half-up to 2 places. For example, 90500 ms is 90.5 s, not under
        // 60, so 1.508 min prints "1.51 MIN".
        double currentTime = (double) time / TIMEMSUNIT;
        if (currentTime < 1) {
            return time + " MS";
        }
        if (currentTime < TIMEUNIT) {
            // Double.toString gives the shortest decimal form, so BigDecimal rounds that value
            // instead of the double's exact binary expansion.
            BigDecimal bg = new BigDecimal(Double.toString(currentTime));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " SEC";
        }
        currentTime /= TIMEUNIT;
        if (currentTime < TIMEUNIT) {
            BigDecimal bg = new BigDecimal(Double.toString(currentTime));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MIN";
        }
        currentTime /= TIMEUNIT;
        BigDecimal bg = new BigDecimal(Double.toString(currentTime));
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " H";
    }

    /**
     * Under 60 s the result has three parts ("00:00:07", "00:00:59"), from 60 to 3599 only two
     * ("01:00"), and from 3600 on three again. For 3725, hour is 1 and 125 s remain, giving
     * "01:02:05".
     */
    public static String getTime(int second) {
        if (second < 10) {
            return "00:00:0" + second;
        }

        if (second < 60) {
            return "00:00:" + second;
        }

        if (second < 3600) {
            int min = second / 60;
            int sec = second - min * 60;

            if (min < 10) {
                if (sec < 10) {
                    return "0" + min + ":" + "0" + sec;
                }

                return "0" + min + ":" + sec;
            } else {
                if (sec < 10) {
                    return min + ":" + "0" + sec;
                }

                return min + ":" + sec;
            }
        }

        int hour = second / 3600;
        int secondRemain = second - hour * 3600;
        int min = 0;

        int sec = 0;

        min = secondRemain / 60;
        sec = secondRemain - min * 60;

        if (hour < 10) {
            if (min < 10) {
                if (sec < 10) {
                    return "0" + hour + ":" + "0" + min + ":" + "0" + sec;
                }

                return "0" + hour + ":" + "0" + min + ":" + sec;
            } else {
                if (sec < 10) {
                    return "0" + hour + ":" + min + ":" + "0" + sec;
                }

                return "0" + hour + ":" + min + ":" + sec;
            }
        } else {
            if (min < 10) {
                if (sec < 10) {
                    return hour + ":" + "0" + min + ":" + "0" + sec;
                }

                return hour + ":" + "0" + min + ":" + sec;
            } else {
                if (sec < 10) {
                    return hour + ":" + min + ":" + "0" + sec;
                }

                return hour + ":" + min + ":" + sec;
            }
        }
    }


    /**
     * 秒数转换成 时:分:秒
     *
     * @param currentduration
     * @return
     */
    public static String minuteFormat(int currentduration) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formats the seconds as a GMT clock time, so it wraps at 24 hours: 90000 s prints
        // "01:00:00".
        return formatter.format(currentduration * 1000);
    }

    /**
     * 格式化标准大小（转换为KB、MB、GB、TB单位）
     *
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 per step. Under 1 KB the raw double is printed ("512.0 Byte"); otherwise
        // the largest unit below 1024 is shown with 2 decimals, so 1536 gives "1.50 KB".
        double kiloByte = size / STOREUNIT;
        if (kiloByte < 1) {
            return size + " Byte";
        }
        double megaByte = kiloByte / STOREUNIT;
        if (megaByte < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(kiloByte));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB";
        }
        double gigaByte = megaByte / STOREUNIT;
        if (gigaByte < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(megaByte));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB";
        }
        double teraBytes = gigaByte / STOREUNIT;
        if (teraBytes < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(gigaByte));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB";
        }
        BigDecimal bg = new BigDecimal(teraBytes);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB";
    }

    /**
     * url解码
     *
     * @param name
     * @return
     */
    public static String decodeUrl(String name) {
        // Returns null instead of throwing if UTF-8 is unsupported.
        try {
            return URLDecoder.decode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 编码
     *
     * @param bstr
     * @return String
     */
    public String base64Encode(String bstr) {
        // Uses the platform default charset for the bytes, and Base64.DEFAULT output contains line
        // breaks.
        return new String(Base64.encode(bstr.getBytes(), Base64.DEFAULT));
    }

    /**
     * 解码
     *
     * @param str
     * @return string
     */
    public String base64Decode(String str) {
        // The decoded bytes become text again in the platform default charset.
        return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
    }

    /**
     * URL编码
     *
     * @param strUrl
     * @return
     */
    public static String encodeUrl(String strUrl) {

        // Same transform as ToolUtils.transEncodeUrl, but any failure, a null input included,
        // returns null instead of "".
        String transUrl;
        try {
            transUrl = URLEncoder.encode(strUrl, "utf-8");
            transUrl = transUrl.replace("%2F", "/");
            transUrl = transUrl.replace("%3A", ":");
            transUrl = transUrl.replace("+", "%20");
            return transUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 时间转换成：yyyy-MM-dd HH:mm:ss:SSSS 格式的
     *
     * @param totaltime
     * @return
     */
    public static String currentTime2MyFormat(long totaltime) {
        // Times appear in Shanghai time whatever the device zone; four S letters pad milliseconds
        // to four digits, so 5 ms prints as 0005.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSS");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = format.format(totaltime);
        return date;
    }


    /**
     * 将int转为长度为4的byte数组
     *
     * @param length
     * @return
     */
    public static byte[] intToBytes2(int length) {
        // Little-endian: i = 0 puts the top byte (shift 24) in b[3] and i = 3 puts the low byte in
        // b[0], so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
        byte[] b = new byte[4];
        int shift;
        for (int i = 0; i < 4; i++) {
            shift = 24 - i * 8;
            b[3 - i] = (byte) (length >> shift);
        }
        return b;
    }

    /**
     * 长度为4的byte数组（低位在前）转换 int
     *
     * @param bs
     * @return
     */
    public static int bytes2Int(byte[] bs) {
        // Inverse of intToBytes2; masking with 0xff stops sign extension, so {0x10, 0, 0, 0} gives
        // 16 and {0xFF, 0, 0, 0} gives 255.
        return (bs[3] & 0xff) << 24 |
                (bs[2] & 0xff) << 16 |
                (bs[1] & 0xff) << 8 |
                bs[0] & 0xff;

    }

    /**
     * 换算时间
     *
     * @param milliSeconds
     * @return
     */
    public static String generateTime(long milliSeconds) {
        // Like stringForPointTime but with zero-padded hours: 3725000 ms gives "01:02:05" and
        // 65000 ms gives "01:05".
        int totalSeconds = (int) (milliSeconds / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }


    /**
     * 去掉末尾一个字节后按UTF-8解码
     *
     * @param tempbyte
     * @return
     */
    public static String byteToGBK(byte[] tempbyte) throws Exception {

        // Copies all but the last byte, so input needs at least one byte: {0x41, 0x00} decodes to
        // "A".
        byte tempbyte1[] = new byte[tempbyte.length - 1];
        for (int i = 0; i < tempbyte.length - 1; i++) {
            tempbyte1[i] = tempbyte[i];
        }
        String s2 = new String(tempbyte1, "UTF-8");
        return s2;
    }

    /**
     * byte数组转成unicode编码
     *
     * @param tempbyte
     * @return
     */
    public static String byteToUnicode(byte[] tempbyte) throws Exception {

        // Writes a big-endian BOM (FE FF), then swaps each byte pair, turning low-byte-first
        // UTF-16 into the BOM-led form the "Unicode" charset reads. The BOM fills two output
        // slots, so only input bytes before the last two are carried over, and the input needs an
        // even length of at least 2. For example, {0x41, 0x00, 0x00, 0x00} becomes {FE, FF, 00,
        // 41}, which reads as "A".
        byte tempbyte1[] = new byte[tempbyte.length];
        tempbyte1[0] = (byte) 0xfe;
        tempbyte1[1] = (byte) 0xff;
        for (int i = 0; i < tempbyte.length - 2; i += 2) {
            tempbyte1[i + 2] = tempbyte[i + 1];
            tempbyte1[i + 3] = tempbyte[i];
        }
        String s2 = new String(tempbyte1, "Unicode");
        return s2;
    }


    public static final String bytesToHexString(byte[] bArray) {

        // Two uppercase hex digits per byte, with single digits padded by 0: {0x0A, 0xFF} gives
        // "0AFF".
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();

    }

    /**
     * 数据转换，byte转换成int
     *
     * @param b
     * @return
     */
    public static int byteToInt(byte b) {
        // Reads the byte as unsigned: (byte) 0xFF gives 255 instead of -1.
        int ret = b & 0xFF;
        return ret;

    }
}
