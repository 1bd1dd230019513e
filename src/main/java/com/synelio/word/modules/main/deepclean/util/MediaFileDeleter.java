/*
 * Removes a media file by deleting its MediaStore row in a background task and then the file on
 * disk. deleteMediaByType maps a type code to a content URI and builds a LIKE clause on the DATA
 * column, with LIKE wildcards escaped. deleteAsync then queues a DeleteTask on TaskExecutor.
 * deleteFile deletes through the ContentResolver, and removes the file itself after a positive row
 * count or after the resolver throws.
 */
package com.synelio.word.modules.main.deepclean.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.synelio.word.util.LogUtil;

import java.io.File;

public class MediaFileDeleter {

    // mediaType: 1000 images, 1001 video, 1002 audio, 1003 other files
    public static void deleteMediaByType(Context context, int mediaType, String filePath) {
        // A null context or empty path ends the call with nothing queued.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File mediaFile = new File(filePath);
        Uri mediaUri = null;
        String mediaPathColumn = MediaStore.MediaColumns.DATA;
        if (mediaType == 1000) {
            try {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } catch (Exception e) {
                return;
            }
        } else if (mediaType == 1001) {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mediaType == 1002) {
            mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (mediaType == 1003) {
            mediaUri = MediaStore.Files.getContentUri("external");
        } else {
            // Any code outside 1000–1003 blanks the column, so the check below returns before any
            // delete.
            mediaPathColumn = "";
        }
        if (mediaUri == null || TextUtils.isEmpty(mediaPathColumn)) {
            return;
        }
        // Backslash is escaped first so the escapes added for % and _ are not doubled; "/a_b%"
        // becomes "/a\_b\%", which LIKE matches only as that literal path.
        String pathPattern = filePath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        // sqlEscapeString quotes the pattern and doubles embedded single quotes; the escape clause
        // makes backslash the LIKE escape character.
        String where = mediaPathColumn + " like " + DatabaseUtils.sqlEscapeString(pathPattern) + " escape '\\'";
        deleteAsync(context, mediaFile, mediaUri, where);
    }

    public static void deleteAsync(Context context, final File file, final Uri uri, final String where) {
        TaskExecutor.getInstance().execute(new DeleteTask(context, uri, where, file));
    }

    public static final void deleteFile(Context context, Uri uri, String where, File file) {
        LogUtil.log("file_delete_1", "uri= " + uri.toString() + ", str= " + where);
        int deletedCount = 0;
        try {
            // The path is already inlined in where, so no selection arguments are passed.
            deletedCount = context.getContentResolver().delete(uri, where, null);
        } catch (Exception e) {
            LogUtil.log("file_delete_1", "e= " + e.getMessage());
            try {
                file.delete();
                LogUtil.log("file_delete_1", file.getPath() + ", 文件删除成功");
            } catch (Exception deleteError) {
                LogUtil.log("file_delete_1", "e1= " + deleteError.getMessage());
                LogUtil.log("file_delete_1", file.getPath() + ", 文件删除失败");
            }
        }
        // After an exception deletedCount is still 0, so that path also ends at the failure log
        // below even though the file was deleted above.
        if (deletedCount > 0) {
            LogUtil.log("file_delete_1", file.getPath() + ", 文件删除成功");
            file.delete();
            return;
        }
        LogUtil.log("file_delete_1", file.getPath() + ", 文件删除失败");
    }
}
