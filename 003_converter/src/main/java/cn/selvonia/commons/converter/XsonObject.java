package cn.selvonia.commons.converter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON object that XsonCallback hands on.
 */
public class XsonObject extends JSONObject {

    public XsonObject() {
    }

    public XsonObject(String json) throws JSONException {
        super(json);
    }
}
