package hook2;

import java.lang.reflect.Method;

/** Answers the named method with a fixed value, without calling the original. */
public final class ConstantResultHook extends NamedHook {
    private final Object result;

    public ConstantResultHook(String name, Object result) {
        super(name);
        this.result = result;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object... args) {
        return result;
    }
}
