/*
 * Holds an LRU cache of up to 20 field sets keyed by string.
 */
package saveme;

import android.util.LruCache;

import java.lang.reflect.Field;
import java.util.HashSet;

class FieldCache {
    LruCache<String, HashSet<Field>> entries;

    FieldCache(){
    	entries = new LruCache<String, HashSet<Field>>(20);
    }
}
