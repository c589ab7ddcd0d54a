/*
 * Wraps a timeline's JSON text in a single string field. fromReader, fromFile and fromString parse
 * JSON through JsonUtils into this wrapper. fromFilePath does no parsing: it reads the file as raw
 * text through readAsString and stores that text in the field.
 */
package com.ixvera.bi.videoeditor.pojo.timeline;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@Keep
public class SkyTimelineJSON implements Serializable {

    public String skyTimelineJSON;

    static public SkyTimelineJSON fromReader(@NotNull Reader reader) throws Exception {
        return (SkyTimelineJSON) JsonUtils.fromJsonReader(reader, SkyTimelineJSON.class);
    }

    public static SkyTimelineJSON fromFile(@NotNull File file)   throws Exception{
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            return fromReader(input);
        }
    }

    /**
     * Returns null for a null or empty path, a missing file or a directory. The returned wrapper
     * may still hold null if reading the file fails.
     */
    public static SkyTimelineJSON fromFilePath(@NotNull String filePath){
        if(TextUtils.isEmpty(filePath)){
            return null;
        }
        File actualFile = new File(filePath);
        if(!actualFile.exists() || !actualFile.isFile()){
            return null;
        }

        SkyTimelineJSON skyTimelineJSON =  new SkyTimelineJSON();
        skyTimelineJSON.skyTimelineJSON = readAsString(filePath);

        return skyTimelineJSON;
    }

    /**
     * Joins the lines with their line breaks dropped, so a file with the lines "{" and "}" becomes
     * "{}". Any exception is printed and turns into a null result.
     */
    public static String readAsString(String filePath) {
        File actualFile = new File(filePath);
        try (BufferedReader br = new BufferedReader(new FileReader(actualFile))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }catch( Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static SkyTimelineJSON fromString(@NotNull String jsonContent) throws Exception {
        return JsonUtils.fromJsonString(jsonContent, SkyTimelineJSON.class);
    }

}
