/*
 * Binds a @Provides method, made accessible even if private, to its owning object, and invokes it
 * with no arguments on every request.
 */
package com.velratro.needle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class NeedleProvider
{
    Object _providerObject;
    Method _method;

    public NeedleProvider(Object provider, Method method)
    {
        _providerObject = provider;
        _method = method;
        _method.setAccessible(true);
    }

    public Object newInstance() throws InvocationTargetException, IllegalAccessException
    {
        return _method.invoke(_providerObject);
    }
}
