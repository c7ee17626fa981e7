package cn.selvonia.commons.converter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback extends StringCallback {
    @Override
    public void onSuccess(String string) {
        // Null or empty text yields an empty JSONObject instead of a parse error.
        if (null != string && !"".equals(string)) {
            try {
                onSuccess(new JSONObject(string));
            } catch (JSONException e) {
                // Parse errors go through onFailure and reach onFail with code 3.
                onFailure(e);
            }
        } else {
            onSuccess(new JSONObject());
        }
    }

    public abstract void onSuccess(JSONObject object);
}
