/*
 * Regex helpers that treat HTML as plain text: they pull image sources, strip or detect tags, and
 * rewrite attributes on every opening tag of a given name. tagName and attribute names are
 * inserted into the patterns unescaped, so they are read as regex. The rewriting methods rebuild
 * each matched tag as "<" + tagName + " " followed by edited attribute text, while the closing '>'
 * stays in place because no pattern consumes it.
 */
package com.mellevia.stu.notetool.utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

    public static ArrayList<String> getImageSrcFromText(String html) {
        ArrayList<String> imageSrc = new ArrayList<>();
        String img = "", src = "";
        // Group 2 is everything between "<img" and the first tag end on the same line, since '.'
        // skips newlines. For <img data-src="x" src='p.png'/>, the src lookbehind rejects data-src
        // and group 3 yields p.png.
        String patternImg = "<(img)(.*?)(/>|></img>|>)";
        String patternSrc = "(?<![\\w-])(src)=(\"|')(.*?)(\"|')";
        Pattern mPattern = Pattern.compile(patternImg, Pattern.CASE_INSENSITIVE);
        Matcher mMatcher = mPattern.matcher(html);
        boolean imgBool = mMatcher.find();
        if (imgBool) {
            while (imgBool) {
                img = mMatcher.group(2);
                mPattern = Pattern.compile(patternSrc, Pattern.CASE_INSENSITIVE);
                Matcher srcMatcher = mPattern.matcher(img);
                // Only the first quoted src per tag is taken; tags without one add nothing.
                if (srcMatcher.find()) {
                    src = srcMatcher.group(3);
                    imageSrc.add(src);
                }
                imgBool = mMatcher.find();
            }
        }
        return imageSrc;
    }


    /**
     * 用正则表达式判断字符串去掉
     * html标签后是否还有文本
     *
     * @param input:输入的字符串
     * @return：是否有文本
     */
    public static boolean hasText(String input) {

        // Any '<', then non-'>' characters, then '>' counts as a tag. So "<p> </p>" has no text,
        // while entities such as &nbsp; are left in place and count as text.
        Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);

        input = matcher.replaceAll("").trim();

        return input.length() > 0;
    }

    /**
     * 获取字符串中去掉html标签后的文本
     */
    public static String getTextFromHtml(String input) {

        Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);

        input = matcher.replaceAll("").trim();

        return input;
    }

    /**
     * Returns true even for plain text like "a <b c> d", since only angle brackets are checked.
     */
    public static boolean hasHtmlTag(String input) {

        Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);

        return matcher.find();
    }


    /**
     * 获取所有相同的标签，替换所要替换的属性值
     *
     * @param html     要处理的html
     * @param tagName  Html 标签名
     * @param atrrName 要替换的属性名
     * @param callback 回调接口
     * @return 返回修改完成后的字符串
     */
    public static String replaceAttribute(String html, String tagName, String atrrName, OnReplaceAttributeCallback callback) {
        // Whitespace is required after the name, so <img> with no attributes is untouched. Group 1
        // runs up to but not including '>', so a self-closing '/' is part of the attribute text.
        String startPat = "<\\s*" + tagName + "\\s+([^>]*)\\s*";
        Pattern pattern = Pattern.compile(startPat, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);

        // Pattern 1 handles quoted values, and pattern 2 is the fallback for unquoted ones. Either
        // way, only the first occurrence in each tag is replaced.
        Pattern atrrPattern1 = Pattern.compile("(?<![\\w-])" + atrrName + "\\s*=\\s*([\"|'])(.*?)([\"|'])\\s*", Pattern.CASE_INSENSITIVE);
        Pattern atrrPattern2 = Pattern.compile("(?<![\\w-])" + atrrName + "\\s*=\\s*(\\S+)\\s*", Pattern.CASE_INSENSITIVE);

        StringBuffer bufferImgTag = new StringBuffer();
        while (matcher.find()) {
            String calcImgTag = matcher.group(1);
            Matcher atrrMatcher = atrrPattern1.matcher(calcImgTag);

            StringBuffer atrrBuffer = new StringBuffer("<" + tagName + " ");
            if (atrrMatcher.find()) {
                // The callback gets the trimmed old value, but its return replaces the whole
                // name=value text plus trailing spaces, so it must include the name. For example,
                // <img  src="a.png" alt=x> with a callback returning src="b.png" becomes <img
                // src="b.png" alt=x>.
                atrrMatcher.appendReplacement(atrrBuffer, Matcher.quoteReplacement(callback.onReplace(atrrName, atrrMatcher.group(2).trim()) + " "));
            } else {
                atrrMatcher = atrrPattern2.matcher(calcImgTag);
                if (atrrMatcher.find()) {
                    atrrMatcher.appendReplacement(atrrBuffer, Matcher.quoteReplacement(callback.onReplace(atrrName, atrrMatcher.group(1).trim()) + " "));
                }
            }
            atrrMatcher.appendTail(atrrBuffer);
            matcher.appendReplacement(bufferImgTag, Matcher.quoteReplacement(atrrBuffer.toString()));
        }
        matcher.appendTail(bufferImgTag);
        return bufferImgTag.toString();
    }

    /**
     * 获取所有相同的标签上，删除所要删除的属性值
     *
     * @param tagName  Html 标签名
     * @param atrrName 要删除的属性名
     * @return 返回修改完成后的字符串
     */
    public static String removeAttribute(String html, String tagName, String atrrName) {
        String startPat = "<\\s*" + tagName + "\\s+([^>]*)\\s*";
        Pattern pattern = Pattern.compile(startPat, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);

        // Removes the first name=value pair together with at most one following whitespace
        // character.
        Pattern atrrPattern = Pattern.compile("(?<![\\w-])" + atrrName + "\\s*=\\s*(([\"|']([^\"|']+)[\"|'])|(\\S+))\\s?", Pattern.CASE_INSENSITIVE);

        StringBuffer bufferImgTag = new StringBuffer();
        while (matcher.find()) {
            String calcImgTag = matcher.group(1);
            Matcher atrrMatcher = atrrPattern.matcher(calcImgTag);

            StringBuffer atrrBuffer = new StringBuffer("<" + tagName + " ");
            if (atrrMatcher.find()) {
                atrrMatcher.appendReplacement(atrrBuffer, "");
            }

            atrrMatcher.appendTail(atrrBuffer);
            matcher.appendReplacement(bufferImgTag, Matcher.quoteReplacement(atrrBuffer.toString()));
        }

        matcher.appendTail(bufferImgTag);
        return bufferImgTag.toString();

    }


    /**
     * 获取所有相同的标签上，删除所有的属性值
     *
     * @param tagName Html 标签名
     * @return 返回修改完成后的字符串
     */
    public static String removeAllAttribute(String html, String tagName) {
        String startPat = "<\\s*" + tagName + "\\s+([^>]*)\\s*";
        Pattern pattern = Pattern.compile(startPat, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);

        StringBuffer bufferImgTag = new StringBuffer();
        while (matcher.find()) {

            StringBuffer atrrBuffer = new StringBuffer("<" + tagName + " ");
            // Everything after the tag name is dropped, including a self-closing slash, so <img
            // src="a" /> becomes <img >.
            matcher.appendReplacement(bufferImgTag, atrrBuffer.toString());
        }
        matcher.appendTail(bufferImgTag);
        return bufferImgTag.toString();
    }


    /**
     * 在所有的标签上添加属性值
     *
     * @param html     要处理的html
     * @param tagName  要处理的html标签
     * @param attrName 所要添加的属性名
     * @param callback 添加的属性值
     * @return 修改好的html
     */
    public static String addAttribute(String html, String tagName, String attrName, OnAddAttributeCallback callback) {
        // The lookahead stops <img from matching <image. Closing tags never match because '/'
        // follows '<'.
        String startPat = "<\\s*" + tagName + "(?![\\w-])";
        Pattern pattern = Pattern.compile(startPat, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);

        StringBuffer bufferImgTag = new StringBuffer();
        while (matcher.find()) {
            // The callback text goes straight after the name and existing attributes are kept, so
            // adding an attribute already present duplicates it. The text is passed unquoted to
            // appendReplacement, so any '$' or '\' in it is treated as a group reference or
            // escape.
            StringBuffer atrrBuffer = new StringBuffer("<" + tagName + " ").append(callback.onAdd(attrName));
            matcher.appendReplacement(bufferImgTag, atrrBuffer.toString());
        }

        matcher.appendTail(bufferImgTag);
        return bufferImgTag.toString();
    }

    /**
     * Returns the full replacement for one name=value pair, given the attribute name and its
     * trimmed old value.
     */
    public interface OnReplaceAttributeCallback {
        String onReplace(String atrrName, String oldValue);
    }

    public interface OnAddAttributeCallback {
        String onAdd(String attrName);
    }

}
