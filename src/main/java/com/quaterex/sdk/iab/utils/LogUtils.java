/*
 * Debug logging helpers gated by the static show flag, plus a dynamic proxy that times each
 * interface call on a wrapped object. info builds its tag from the caller's stack frame through
 * generateTag, while infoByTag and println write as given. The proxy reports its timings through
 * infoByTag, so nothing is printed while show is false. actionToString turns a MotionEvent action
 * code into a readable name.
 */
package com.quaterex.sdk.iab.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 日志输出类
 *
 */
public class LogUtils {

    /**
     * Off by default; setting it true enables every output method in this class.
     */
    public static boolean show = false;

    public static void info(String tag, Object msg) {
        if (show) {
            String msgStr = String.valueOf(msg);

            if(msgStr == null) {
                msgStr = "null";
            }
            // Index 3 is taken as the frame of whoever called info, so this read must stay
            // directly inside info; moving it into another helper would name the wrong frame.
            StackTraceElement ele = Thread.currentThread().getStackTrace()[3];
            tag = generateTag(tag, ele);
            Log.i(tag, msgStr);
        }
    }

    public static void infoByTag(String tag, Object msg) {
        if (show) {
            String msgStr = String.valueOf(msg);
            if(msgStr == null) {
                msgStr = "null";
            }
            Log.i(tag, msgStr);
        }
    }

    private static String generateTag(String tag, StackTraceElement element) {
        String caller = element.getClassName();
        String callerClazzName = caller.substring(caller.lastIndexOf(".")+1);
        String callString = String.format("%s.%s(L:%d)", callerClazzName, element.getMethodName(), element.getLineNumber());
        callString = TextUtils.isEmpty(tag) ? callString : tag + ":" + callString;
        return callString;
    }

    /**
     * Writes to standard output rather than Logcat, still only when show is true.
     */
    public static void println(String title , String msg){
        if(!show){
            return;
        }
        System.out.println(title +" : "+ msg);
    }

    /**
     * Whole codes are matched first, then pointer down/up codes carrying the pointer index in the
     * high byte: 0x105 prints "MotionEvent.ACTION_POINTER_DOWN(1)". Unknown codes come back as
     * their decimal number.
     */
    public static String actionToString(int code) {
        switch (code) {
            case MotionEvent.ACTION_DOWN:
                return "MotionEvent.ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "MotionEvent.ACTION_UP";
            case MotionEvent.ACTION_CANCEL:
                return "MotionEvent.ACTION_CANCEL";
            case MotionEvent.ACTION_OUTSIDE:
                return "MotionEvent.ACTION_OUTSIDE";
            case MotionEvent.ACTION_MOVE:
                return "MotionEvent.ACTION_MOVE";
            case MotionEvent.ACTION_HOVER_MOVE:
                return "MotionEvent.ACTION_HOVER_MOVE";
            case MotionEvent.ACTION_SCROLL:
                return "MotionEvent.ACTION_SCROLL";
            case MotionEvent.ACTION_HOVER_ENTER:
                return "MotionEvent.ACTION_HOVER_ENTER";
            case MotionEvent.ACTION_HOVER_EXIT:
                return "MotionEvent.ACTION_HOVER_EXIT";
            case MotionEvent.ACTION_BUTTON_PRESS:
                return "MotionEvent.ACTION_BUTTON_PRESS";
            case MotionEvent.ACTION_BUTTON_RELEASE:
                return "MotionEvent.ACTION_BUTTON_RELEASE";
        }
        int index = (code & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        switch (code & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                return "MotionEvent.ACTION_POINTER_DOWN("+index+")";
            case MotionEvent.ACTION_POINTER_UP:
                return "MotionEvent.ACTION_POINTER_UP("+index+")";
            default:
                return Integer.toString(code);
        }
    }

    /** Each proxy has a handler of its own, which calls and times its own target. */
    public static Object getLoggingTimeProxy(Object target) {
        return new LoggingTimeProxy().newProxyInstance(target);
    }

    /**
     * Forwards each proxy call to target by reflection and logs its wall-clock time under the tag
     * "SimpleName.methodName" with a message such as "12 ms".
     */
    private static class LoggingTimeProxy implements InvocationHandler {

        private Object target;

        Object newProxyInstance(Object target) {
            if (target == null) throw new IllegalArgumentException("target is null");
            this.target = target;

            // Only interfaces declared directly by the target's own class are implemented, so the
            // proxy can be cast to those alone.
            return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (target == null) throw new IllegalArgumentException("target is null");
                long start = System.currentTimeMillis();
                Object ret = method.invoke(target, args);
            long used = (System.currentTimeMillis() - start);

            infoByTag(target.getClass().getSimpleName() + "." + method.getName(), used + " ms");
            return ret;
        }
    }
}
