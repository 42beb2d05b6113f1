/*
 * Holds feedback as string key-value pairs that RateActivity fills and later serializes to JSON.
 */
package com.quaterex.sdk.rate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Feedback implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String,String> infos = new HashMap<>();

    public Feedback(){
    }

    /**
     * Returns itself so puts can chain; a repeated key overwrites its earlier value.
     */
    public Feedback put(String key,String val){
        infos.put(key,val);
        return this;
    }

    public String get(String key){
        return infos.get(key);
    }

    public Map<String, String> getInfos() {
        return infos;
    }
}
