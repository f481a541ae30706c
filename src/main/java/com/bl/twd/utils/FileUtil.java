/*
 * Wraps java.io and Android storage calls for the rest of the app: existence checks and recursive
 * deletion, name and extension parsing on '/'-separated paths, text, bitmap and stream copies to
 * local files, and export of a local file into the shared media collections. Every write creates
 * the missing parent folders first. Every copy goes through one private 8 KB stream loop, and the
 * caller's try-with-resources closes the streams. Failures are printed and swallowed, so callers
 * see them only as a false, zero or empty result, or not at all. exportTxt calls saveFile before
 * saveToMediaStore, so the file exists before it is offered to MediaStore.
 */
package com.bl.twd.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bl.twd.net.callback.ApiCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 文件读写、复制、删除以及保存到系统相册（MediaStore）。
 */
public class FileUtil {

    // ---- 判断与删除 ----

    public static boolean isExist(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    public static boolean isExistFolder(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A plain file at the path returns false here, while isExist would return true.
        return file.exists() && file.isDirectory();
    }

    public static void delFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // The isFile check stops this method from removing an empty folder, which File.delete
        // would otherwise accept; folders go through deleteDir.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除目录下的所有文件和子目录，保留目录本身。
     */
    public static void delAllFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        // listFiles is null when the path is missing, is a plain file or cannot be read, so in
        // each of these cases there is nothing to do.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders go through deleteDir, which empties them with this method before
                // deleting them. The two methods recurse to any depth, and the folder at path
                // itself is kept.
                deleteDir(file.getAbsolutePath());
            } else {
                file.delete();
            }
        }
    }

    /**
     * 删除目录及其内容。
     */
    public static void deleteDir(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        // File.delete removes a folder only when it is empty, so the contents go first. A plain
        // file at path has no listing, so the next line deletes it directly.
        delAllFile(path);
        dir.delete();
    }

    public static void createDir(String path) {
        File dir = new File(path);
        // The path must not be null. A false result from mkdirs is ignored, so callers find out
        // only when a later write into the folder fails.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    // ---- 文件名 ----

    /**
     * 路径中的文件名，不含扩展名。"/a/b/c.mp4" → "c"。
     */
    public static String extractFileNameByPath(String path) {
        return getFileNameNoEx(extractFileNameAndExByPath(path));
    }

    /**
     * 路径中的文件名，含扩展名。"/a/b/c.mp4" → "c.mp4"。
     */
    public static String extractFileNameAndExByPath(String path) {
        if (path == null) {
            return "";
        }
        // Only '/' counts as a separator: "c.mp4" with no slash comes back whole, and "/a/b/"
        // gives an empty name.
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * 去掉扩展名。"c.mp4" → "c"。
     */
    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps names that only start with a dot: ".nomedia" stays ".nomedia", while
        // "a.tar.gz" loses only its last part and gives "a.tar".
        if (dot > 0) {
            return fileName.substring(0, dot);
        }
        return fileName;
    }

    /**
     * 扩展名，不含点。"/a/c.mp4" → "mp4"。
     */
    public static String getExtensionName(String path) {
        if (path == null) {
            return "";
        }
        String name = extractFileNameAndExByPath(path);
        int dot = name.lastIndexOf('.');
        // A trailing dot yields "" ("c." → ""). A dot at index 0 still counts, so ".nomedia" gives
        // "nomedia".
        if (dot > -1 && dot < name.length() - 1) {
            return name.substring(dot + 1);
        }
        return "";
    }

    /**
     * URL 的扩展名（忽略 "?" 之后的参数）。"http://x/a.mp4?t=1" → "mp4"。
     */
    public static String getExtensionNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut before the fragment is checked, so "a.mp4?t=1#x" and "a.mp4#x" both
        // reduce to "a.mp4" before the extension is taken.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        return getExtensionName(path);
    }

    /**
     * 文件大小（字节）。支持文件路径和 content:// 地址；取不到时返回 0。
     */
    public static long getFileSize(ComponentCallbacks2 context, String path) {
        if (StringUtil.isEmpty(path)) {
            return 0;
        }
        if (path.startsWith("content://") && context instanceof Context) {
            ContentResolver resolver = ((Context) context).getContentResolver();
            // SIZE is the only projected column, so it is read at index 0; try-with-resources
            // closes the cursor on every return path.
            try (Cursor cursor = resolver.query(Uri.parse(path), new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        File file = new File(path);
        // A missing file and an empty one both give 0, so the result cannot tell them apart.
        return file.exists() ? file.length() : 0;
    }

    // ---- 读写 ----

    /**
     * 读取 assets 下的文本文件。
     */
    public static String readJson(Activity activity, String fileName) {
        StringBuilder sb = new StringBuilder();
        // The asset is decoded as UTF-8 whatever the platform default is. readLine strips the line
        // breaks, so a multi-line asset comes back as one joined string. On an IOException the
        // text read so far is returned, which is "" when the asset cannot be opened.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 写文本，append 为 true 时追加到末尾。
     */
    public static void saveFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parents are created first because FileWriter does not create them. With append true, the
        // writer opens at the end of an existing file, so repeated calls add to it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JPEG file, as the video frames that VideoGenerator cuts are.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        saveBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, path);
    }

    public static void saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the top JPEG setting, and lossless formats such as PNG ignore the
            // value. Any existing file at path is overwritten.
            bitmap.compress(format, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把文本导出为 txt 文件（作品目录），并提示保存位置。
     */
    public static void exportTxt(String text, Activity activity) {
        // The works path is joined with no separator added, so it must end with one. The
        // millisecond stamp gives each export a new name unless two exports fall in the same
        // millisecond.
        String path = CommonConfig.getWorksPath() + "export_" + System.currentTimeMillis() + ".txt";
        saveFile(path, text == null ? "" : text, false);
        // The text is written first because saveToMediaStore returns silently when the path does
        // not exist. With "text/plain" the copy lands in the Files collection under Documents.
        saveToMediaStore(activity, path, "text/plain");
        // The toast shows the app-side path, not that of the MediaStore copy. Toast needs a looper
        // thread, so call this from the main thread.
        Toast.makeText(activity, "已导出到 " + path, Toast.LENGTH_SHORT).show();
    }

    // ---- 复制 ----

    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        // Returns false for a missing source or any IOException. An existing target is
        // overwritten, not appended to.
        if (!src.exists()) {
            return false;
        }
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在后台复制文件，成功时回调目标路径，失败时回调原因。
     */
    public static void copyFile(String srcPath, String dstPath, ApiCallback callback) {
        // Each call starts its own thread, and the callback runs on that thread, not on the main
        // thread, so UI work in onSuccess or onFailed must be posted back.
        new Thread(() -> {
            if (copyFile(srcPath, dstPath)) {
                if (callback != null) {
                    callback.onSuccess(dstPath);
                }
            } else {
                if (callback != null) {
                    callback.onFailed("复制失败");
                }
            }
        }).start();
    }

    /**
     * 把 raw 资源复制到 dirPath/fileName，已存在时不再复制。
     */
    public static void copyFilesFromRaw(Application context, int rawId, String fileName, String dirPath) {
        // The folder is made first because FileOutputStream does not create parents.
        createDir(dirPath);
        File dst = new File(dirPath, fileName);
        // An existing target counts as already copied, so the copy happens once. The delete in the
        // catch removes a half-written file so that the next call tries again.
        if (dst.exists()) {
            return;
        }
        try (InputStream in = context.getResources().openRawResource(rawId); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            dst.delete();
        }
    }

    /**
     * 把资源（图片等）的原始字节复制到 path。
     */
    public static void copyResourceToPath(Application context, int resId, String path) {
        File dst = new File(path);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Unlike copyFilesFromRaw, this overwrites the target on every call.
        try (InputStream in = context.getResources().openRawResource(resId); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pumps 8 KB chunks until read returns -1, then flushes; closing both streams is left to the
     * caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    // ---- 相册 ----

    /**
     * 把文件加入系统媒体库，类型按扩展名判断。
     */
    public static void saveToMediaStore(File file, Activity activity) {
        if (file == null) {
            return;
        }
        // The MIME type comes from the extension: "clip.MP4" gives "video/mp4", so the file goes
        // to the Video collection.
        saveToMediaStore(activity, file.getAbsolutePath(), guessMimeType(file.getName()));
    }

    /**
     * 把文件复制进系统媒体库（图片、视频、音频或下载目录）。
     */
    public static void saveToMediaStore(Activity activity, String path, String mimeType) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // "image/*" names the kind only: the file's own type is looked up
        String mime = StringUtil.isEmpty(mimeType) || mimeType.endsWith("/*") ? guessMimeType(file.getName()) : mimeType;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri collection;
        String dir;
        // The MIME prefix picks the collection and folder. "image/png" goes to Images under
        // Pictures, while "text/plain" or "application/octet-stream" fall to the generic Files
        // collection under Documents.
        if (mime.startsWith("image")) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            dir = Environment.DIRECTORY_PICTURES;
        } else if (mime.startsWith("video")) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            dir = Environment.DIRECTORY_MOVIES;
        } else if (mime.startsWith("audio")) {
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            dir = Environment.DIRECTORY_MUSIC;
        } else {
            collection = MediaStore.Files.getContentUri("external");
            dir = Environment.DIRECTORY_DOCUMENTS;
        }
        // RELATIVE_PATH exists only from Android 10 (API 29); on older versions the entry is
        // inserted with no folder set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        }
        ContentResolver resolver = activity.getContentResolver();
        // insert creates the entry before any bytes exist, and a null Uri means it was refused, so
        // nothing is copied.
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null) {
                copy(in, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write failure the just-inserted entry is deleted, so no empty item is
            // left in the gallery.
            resolver.delete(uri, null, null);
        }
    }

    /**
     * 把图片保存到系统相册。
     */
    public static void saveImageToGallery(AppCompatActivity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The image is named by the current milliseconds. PNG is lossless, so the quality value
        // 100 below has no effect.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The failed entry is deleted, as in saveToMediaStore.
            resolver.delete(uri, null, null);
        }
    }

    private static String guessMimeType(String name) {
        // Lower-casing makes the match case-insensitive, so "A.JPG" gives "image/jpeg". A name
        // without an extension gives "" and falls to the default.
        String ext = getExtensionName(name).toLowerCase();
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "mov":
                return "video/quicktime";
            case "avi":
                return "video/x-msvideo";
            case "mkv":
                return "video/x-matroska";
            case "mp3":
                return "audio/mpeg";
            case "aac":
                return "audio/aac";
            case "m4a":
                return "audio/mp4";
            case "wav":
                return "audio/wav";
            case "flac":
                return "audio/flac";
            case "txt":
                return "text/plain";
            default:
                // In saveToMediaStore this type sends the file to the Files collection under
                // Documents.
                return "application/octet-stream";
        }
    }
}
