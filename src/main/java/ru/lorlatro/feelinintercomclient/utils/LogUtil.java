/*
 * Sends the app's log to support by email. emailTo finds the apps that handle mailto, has getLog
 * dump this process's logcat lines to a cache file, and offers one ACTION_SEND intent per app in a
 * chooser, each with the address, subject, log URI and OS and device text. getLogsFile and
 * checkDir build the cache/logs/logcat.txt path, creating directories as needed.
 */
package ru.lorlatro.feelinintercomclient.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.R;

public class LogUtil {

    private static final String TAG = LogUtil.class.getName();
    /**
     * Read once when the class loads; getLog keeps only logcat lines whose text contains this
     * number.
     */
    private static final String processId = Integer.toString(android.os.Process.myPid());

    public static void emailTo(Context context, String to, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
        // With no mail app a toast is shown and no log is written.
        if (resInfo.isEmpty()) {
            Toast.makeText(context, R.string.msg_no_email_client, Toast.LENGTH_SHORT).show();
        } else {
            List<Intent> intents = new ArrayList<Intent>();

            // The authority string must match a FileProvider the app declares, or getUriForFile
            // throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(context, "ru.lorlatro.feelinintercomclient", getLog());

            for (ResolveInfo res : resInfo) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(res.activityInfo.packageName);
                // Each intent is pinned to one activity and wrapped as a LabeledIntent with that
                // app's label and icon, so the chooser lists only the apps the mailto query found.
                intent.setClassName(res.activityInfo.packageName, res.activityInfo.name);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.putExtra(Intent.EXTRA_TEXT, getPhoneInfo(context));
                intents.add(new LabeledIntent(intent, res.activityInfo.packageName, res.loadLabel(pm), res.icon));
            }
            // resInfo is non-empty here, so at least one intent exists: the first becomes the
            // chooser's target and the rest are added as extra initial choices, e.g. two mail apps
            // give one of each.
            Intent chooser = Intent.createChooser(intents.remove(0), context.getString(R.string.write_to_support));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[0]));
            context.startActivity(chooser);
        }
    }

    private static String getPhoneInfo(Context context) {
        return context.getString(R.string.version_os) + Build.VERSION.RELEASE + "\n"
                + context.getString(R.string.model_device) + Build.MODEL + " (" + Build.PRODUCT + ")\n";
    }


    public static File getLog() {
        File outputFile = null;
        try {
            // -d dumps the current buffer and exits instead of streaming, so the read loop ends;
            // threadtime puts the pid on each line.
            String[] cmd = {"logcat", "-d", "-v", "threadtime"};
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            //file where the logcat output will be
            outputFile = getLogsFile(App.getContext().get());
            //notice that if the file already exists,
            // we delete it and create a new one for new logs
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            String line;

//identify lines that have this process id so we can print only those
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(processId)) {
                    bufferedWriter.append(line);
                    bufferedWriter.newLine();
                }
            }
            bufferedWriter.flush();
            bufferedWriter.close();
            bufferedReader.close();
            process.destroy();

        } catch (IOException e) {
            Log.e(TAG, "getLog failed", e);
        }
        // If an IOException happens before the file is assigned, null is returned; after that the
        // file is returned even if the copy stopped partway.
        return outputFile;
    }

    public static File getLogsFile(Context context) {
        final File cacheFile = getCacheDir(context);
        final File logsDir = new File(cacheFile, "logs");
        return new File(checkDir(logsDir), "logcat.txt");
    }

    private static File getCacheDir(Context context) {
        return checkDir(context.getCacheDir());
    }

    private static File checkDir(File dir) {
        // Returns null when the directory is missing and mkdirs fails.
        return dir.exists() || dir.mkdirs() ? dir : null;
    }
}
