/*
 * Static helpers that each read one fact when they are called, from Build, ActivityManager,
 * StatFs, or text files under /proc and /sys read through SCFileManager. A missing file gives an
 * empty list there, and the readers then return 0 or "". Nothing is cached.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import java.util.List;
import java.util.UUID;

/** Device facts for the game: model, memory, storage, CPU, an id, foreground state and the screen flag. */
public class SCBase {

    /**
     * Only Build.MODEL is used; the activity argument is not read.
     */
    public static String getDeviceModel(Activity activity) {
        return Build.MODEL;
    }

    /** {total, available} RAM in bytes. */
    public static long[] getRamMemorySize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return new long[]{info.totalMem, info.availMem};
    }

    /** {total, available} bytes of the data partition. */
    public static long[] getRomMemorySize() {
        // StatFs measures the whole filesystem that holds this path, not this app's own files.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
    }

    /** {total, available} bytes of the external storage. */
    public static long[] getSDCardMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
    }

    /**
     * {device CPU use, this process's CPU use} in percent of all CPU time since boot, read from
     * /proc; 0 where /proc cannot be read.
     */
    public static float[] getCpuRate() {
        float[] rate = new float[2];
        List<String> stat = SCFileManager.sharedInstance().readFile("/proc/stat");
        if (stat.isEmpty()) {
            return rate;
        }
        // The first line of /proc/stat is "cpu" followed by time counters accumulated since boot;
        // splitting on runs of whitespace puts the counters at index 1 onward.
        String[] cpu = stat.get(0).trim().split("\\s+");
        long total = 0;
        // Indexes 1 to 7 are user, nice, system, idle, iowait, irq and softirq. For example,
        // counters 100 0 50 800 50 0 0 give a total of 1000 and an idle of 850, so rate[0] is 15.
        for (int i = 1; i < 8; i++) {
            total += Long.parseLong(cpu[i]);
        }
        long idle = Long.parseLong(cpu[4]) + Long.parseLong(cpu[5]);
        rate[0] = 100f * (total - idle) / total;
        List<String> self = SCFileManager.sharedInstance().readFile("/proc/self/stat");
        if (!self.isEmpty()) {
            // The process name in parentheses can contain spaces, so the split starts after the
            // last ')'. Skipping ") " makes index 0 the state field, which puts utime at 11 and
            // stime at 12.
            String[] fields = self.get(0).substring(self.get(0).lastIndexOf(')') + 2).split(" ");
            // For example, 30 ticks of this process against a total of 1000 give 3.
            rate[1] = 100f * (Long.parseLong(fields[11]) + Long.parseLong(fields[12])) / total;
        }
        return rate;
    }

    public static String getCpuName() {
        for (String line : SCFileManager.sharedInstance().readFile("/proc/cpuinfo")) {
            // The first line that starts with either key wins, and the text after its first colon
            // is returned.
            if (line.startsWith("Hardware") || line.startsWith("model name")) {
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return "";
    }

    /** The current frequency of the first core in kHz. */
    public static String getCurCpuFreq() {
        List<String> lines = SCFileManager.sharedInstance().readFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        return lines.isEmpty() ? "" : lines.get(0).trim();
    }

    public static String getUniqueID(Activity activity) {
        // Returns a new random UUID on every call, so two calls never give the same value; the
        // activity argument is not read.
        return UUID.randomUUID().toString();
    }

    public static boolean isBackground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only the entry whose process name equals the package name counts; any
                    // importance other than foreground means background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A null process list, or no matching entry, is reported as foreground.
        return false;
    }

    /** 1 keeps the screen on while the activity shows, 0 lets it turn off again. */
    public static void setScreenUnlock(Activity activity, int keepOn) {
        if (keepOn == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
