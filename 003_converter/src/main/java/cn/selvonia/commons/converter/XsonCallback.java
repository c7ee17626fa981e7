package cn.selvonia.commons.converter;

import org.json.JSONException;

public abstract class XsonCallback extends StringCallback {
    @Override
    public void onSuccess(String string) {
        // Null or empty text yields an empty XsonObject instead of a parse error.
        if (null != string && !"".equals(string)) {
            try {
                onSuccess(new XsonObject(string));
            } catch (JSONException e) {
                // Parse errors go through onFailure and reach onFail with code 3.
                onFailure(e);
            }
        } else {
            onSuccess(new XsonObject());
        }
    }

    public abstract void onSuccess(XsonObject object);
}
