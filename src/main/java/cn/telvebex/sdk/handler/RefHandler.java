package cn.telvebex.sdk.handler;

/**
 * A child tag that holds an element of the registered type named by ref.
 */
public class RefHandler extends AttributeHandler
{
    private final String ref;

    public RefHandler(String name, String ref)
    {
        super(name);
        this.ref = ref;
    }

    public String getRef()
    {
        return ref;
    }
}
