/*
 * Checked exception for JSON conversion failures that also carries an int error code and a
 * propertiesKey flag.
 */
package com.privorix.common.http;

public class JsonConvertException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * 错误代码
     */
    private int errorCode = 68910;

    /**
     * Defaults to true; constructors without an explicit flag either leave it alone or pass true.
     */
    private boolean propertiesKey = true;

    public JsonConvertException(String message)
    {
        super(message);
    }

    public JsonConvertException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Delegates with propertiesKey set to true.
     */
    public JsonConvertException(int errorCode, String message)
    {
        this(errorCode, message, true);
    }

    /**
     * Sets both fields through the public setters after the superclass stores the message.
     */
    public JsonConvertException(int errorCode, String message, boolean propertiesKey)
    {
        super(message);
        this.setErrorCode(errorCode);
        this.setPropertiesKey(propertiesKey);
    }

    public JsonConvertException(int errorCode, String message, Throwable cause)
    {
        this(errorCode, message, cause, true);
    }

    public JsonConvertException(int errorCode, String message, Throwable cause, boolean propertiesKey)
    {
        super(message, cause);
        this.setErrorCode(errorCode);
        this.setPropertiesKey(propertiesKey);
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public boolean isPropertiesKey()
    {
        return propertiesKey;
    }

    public void setPropertiesKey(boolean propertiesKey)
    {
        this.propertiesKey = propertiesKey;
    }
}
