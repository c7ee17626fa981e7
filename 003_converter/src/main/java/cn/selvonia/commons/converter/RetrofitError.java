package cn.selvonia.commons.converter;

/**
 * A failed call: the HTTP status or one of BaseCallback's codes 0 to 3, the message, and the
 * error body when there is one.
 */
public class RetrofitError {

    private int code;

    private String message;

    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
