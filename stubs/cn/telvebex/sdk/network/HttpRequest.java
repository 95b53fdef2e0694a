package cn.telvebex.sdk.network;

/**
 * Stand-in for the billing SDK's HTTP request to its log server. There is no such server here:
 * the request is neither kept nor sent.
 */
public class HttpRequest
{
    public HttpRequest(String url)
    {
    }

    public void setMethod(String method)
    {
    }

    public void setEntity(byte[] entity)
    {
    }

    public void addHeader(String name, String value)
    {
    }

    public void start()
    {
    }
}
