/*
 * Shared string constants: "0" as a default value, "" as an empty value, and a preference key for
 * a record-export failure flag.
 */
package com.vi.basesdk;

public class Constant {
    /**
     * These three fields are not final, so any code can reassign them for the whole process.
     */
    public static String defaultValue = "0";
    public static String emptyValue = "";
    public static String recordExportFailOnceKey = "SW_RECORD_EXPORT_FAIL_ONCE";

    public interface Launch {
    }

    public interface Tab {
    }

    public interface TopicFrom {
    }

    public interface SourceFromPush {
    }

    public interface CommentFrom {
    }

    public interface VideoSourceFrom {
    }

    public interface RecordClickModel {
    }

    public interface Key {
    }

    //灰度实验
    public interface AbTest {
    }

    public interface HomeAbTest {
    }
}
