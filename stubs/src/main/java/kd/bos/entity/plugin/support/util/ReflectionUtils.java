// Stand-in for the platform's kd.bos.entity.plugin.support.util.ReflectionUtils.
package kd.bos.entity.plugin.support.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectionUtils {
    public static void makeAccessible(Method method) {
        if (!Modifier.isPublic(method.getModifiers())
                || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
            method.setAccessible(true);
        }
    }
}
