/*
 * Wrapper over a HashMap from string keys to values of any type; get returns null for a missing
 * key. PageBuffer creates one on first request and clears it on reset.
 */
package mobi.albemex.video.dataloader;

import java.util.HashMap;

public class PropertyTable {

    protected HashMap<String, Object> mPropertyMap = new HashMap();

    public PropertyTable() {
    }

    public void set(String key, Object val) {

        this.mPropertyMap.put(key, val);
    }

    public Object get(String key) {

        return (this.mPropertyMap.get(key));
    }

    public void remove(String key) {

        this.mPropertyMap.remove(key);
    }

    public void clear() {

        this.mPropertyMap.clear();
    }
}
