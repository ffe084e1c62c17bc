/*
 * Walks an object by reflection and replaces each String field with its URL-decoded form, in
 * place. It recurses into lists and into object fields whose types are outside java packages.
 */
package com.zenreren.useraccount.library;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.List;

/**
 * 将对象中 (含列表和内部对象中) 的字符串字段按URL编码解码
 */
public class ClassURLDecoderUtil {

    public static void decode(Object bean, String charset) {
        if (bean == null) {
            return;
        }
        // Each element of a list is decoded, and the list itself is left unchanged.
        if (bean instanceof List) {
            for (Object item : (List<?>) bean) {
                decode(item, charset);
            }
            return;
        }
        // Climbs the superclass chain so inherited fields are decoded too, stopping before Object.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields and synthetic fields such as a compiler-added outer reference are
                // skipped.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(bean);
                    if (value instanceof String) {
                        field.set(bean, URLDecoder.decode((String) value, charset));
                    } else if (value instanceof List || (value != null && !field.getType().isPrimitive()
                            && !field.getType().getName().startsWith("java."))) {
                        decode(value, charset);
                    }
                } catch (Exception e) {
                    // A failing field is logged, and the walk carries on with the next one.
                    e.printStackTrace();
                }
            }
        }
    }
}
