package com.zaldarix.easyTransit.database;

import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

class Utils {
    /**
     * Logs appear under the asset helper's tag.
     */
    private static final String TAG = SQLiteAssetHelper.class.getSimpleName();

    public static String readStreamToString(InputStream inputStream) {
        // "\A" matches only at the start of input, so next() returns the whole stream. An empty
        // stream throws.
        return new Scanner(inputStream).useDelimiter("\\A").next();
    }

    /**
     * Splits the given CSV line into multiple fields.
     * Delimiters inside double quotes are kept as part of the value; the quotes themselves are kept too.
     * Empty fields are skipped and every field is trimmed.
     * @param line  an un-split line
     * @param delim the character that will be recognized as the delimiter, e.g. ';' or ','
     * @return the fields of the line
     */
    public static List<String> splitCsvLine(String line, char delim) {
        List<String> strings = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        boolean inEnclosedSequence = false;
        char[] chars = line.toCharArray();
        // Example: a,"b,c",,d with ',' gives [a, "b,c", d]. An unmatched quote makes the rest of
        // the line one field. A field of only spaces passes the length check and is added as an
        // empty string.
        for (int i = 0; i < line.length(); i ++) {
            if ('"' == chars[i]) {
                if (false == inEnclosedSequence) {
                    inEnclosedSequence = true;
                } else {
                    inEnclosedSequence = false;
                }
            }
            if (delim == chars[i] && false == inEnclosedSequence) {
                if (0 < buf.length()) {
                    strings.add(buf.toString().trim());
                    buf = new StringBuilder(); // start with the next token
                }
            } else {
                buf.append(chars[i]);
            }
        }
        if (0 < buf.length()) { // add the last token
            strings.add(buf.toString().trim());
        }
        return strings;
    }

    @SneakyThrows
    public static ZipInputStream openFirstZipEntry(InputStream is){
        // The returned stream is positioned at the first entry's data. For an empty archive, null
        // is returned.
        ZipInputStream zipIs = new ZipInputStream(is);
        ZipEntry ze = null;
        ze = zipIs.getNextEntry();
        if(ze != null) {
            Log.w(TAG, "extracting file: '" + ze.getName() + "'...");
        }else{
            // empty archive
            zipIs = null;
        }
        return zipIs;
    }

    @SneakyThrows
    public static void copyStream(InputStream is, OutputStream os) {
        byte [] buffer = new byte[1024];
        int bytesRead;
        // Both streams are closed after copying, so callers must not reuse them.
        while( (bytesRead = is.read(buffer)) > 0 ) {
            os.write(buffer,0, bytesRead);
        }
        os.flush();
        os.close();
        is.close();
    }
}
