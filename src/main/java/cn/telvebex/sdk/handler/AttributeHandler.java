package cn.telvebex.sdk.handler;

/**
 * A named handler of an ElementType; the name is the attribute or tag it handles.
 */
public abstract class AttributeHandler
{
    private final String name;

    protected AttributeHandler(String name)
    {
        // ElementType lowercases this name for its handler key, so the case written here does not
        // matter.
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }
}
