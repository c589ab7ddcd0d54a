// Stand-in for the TAF JCE codec (com.duowan.taf.jce.JceDisplayer): prints struct fields as
// indented "name: value" lines for logs.
package com.duowan.taf.jce;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer(StringBuilder sb) {
        this(sb, 0);
    }

    public JceDisplayer display(Object o, String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        if (o instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) o).display(sb, level + 1);
            close('}');
        } else if (o instanceof Map) {
            sb.append(((Map<?, ?>) o).size()).append(", {\n");
            for (Map.Entry<?, ?> en : ((Map<?, ?>) o).entrySet()) {
                inner.display(en.getKey(), null);
                inner.display(en.getValue(), null);
            }
            close('}');
        } else if (o instanceof Collection) {
            sb.append(((Collection<?>) o).size()).append(", [\n");
            for (Object e : (Collection<?>) o) {
                inner.display(e, null);
            }
            close(']');
        } else if (o != null && o.getClass().isArray()) {
            int len = Array.getLength(o);
            sb.append(len).append(", [\n");
            for (int i = 0; i < len; i++) {
                inner.display(Array.get(o, i), null);
            }
            close(']');
        } else {
            sb.append(o).append('\n');
        }
        return this;
    }

    private void close(char c) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        sb.append(c).append('\n');
    }
}
