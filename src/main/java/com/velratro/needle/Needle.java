/*
 * Provides a small reflection-based injector: a default instance and named instances are kept in
 * static fields and created on first request. registerProvider records @Provides methods keyed by
 * their exact return type. create resolves a type through a provider if one is registered,
 * otherwise through its @Inject or no-argument constructor, with every parameter resolved
 * recursively and then @Inject fields filled up the superclass chain. Provider results get no
 * field injection, and a type that depends on itself directly or indirectly recurses without end.
 */
package com.velratro.needle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class Needle
{
    private static Needle _needleInst;

    private static HashMap<String, Needle> _needleInsts = new HashMap<String, Needle>();


    Map<Class<?>, NeedleProvider> _providers = new HashMap<Class<?>, NeedleProvider>();

    public static Needle inst()
    {
        if (_needleInst == null)
        {
            _needleInst = new Needle();
        }

        return _needleInst;
    }


    /**
     * A key missing from the map gets a fresh instance with no providers, and later calls with
     * that key return the same instance.
     */
    public static Needle inst(String key)
    {
        if (!_needleInsts.containsKey(key))
        {
            _needleInsts.put(key, new Needle());
        }

        return _needleInsts.get(key);
    }

    public static void release()
    {
        _needleInst = null;
    }

    /**
     * After removal, inst(key) builds a new empty instance, so providers registered earlier must
     * be registered again.
     */
    public static void release(String key)
    {
        if(_needleInsts.containsKey(key))
        {
            _needleInsts.remove(key);
        }
    }

    public <T> T create(Class<T> type)
    {
        return (T)instantiate(type);
    }

    public void inject(Object object)
    {
        populateInjectFields(object.getClass(), object);
    }

    /**
     * Only methods declared on the object's own class are scanned, not inherited ones. A return
     * type already registered, by this or an earlier call, throws NeedleException, and methods
     * registered before that point stay in the map.
     */
    public Needle registerProvider(Object providerObject)
    {
        for (Method method : providerObject.getClass().getDeclaredMethods())
        {
            if (method.isAnnotationPresent(Provides.class))
            {
                NeedleProvider provider = new NeedleProvider(providerObject, method);

                if (_providers.containsKey(method.getReturnType()))
                {
                    throw new NeedleException(String.format(
                            "Duplicate providers, %s provider already registered",
                            method.getReturnType().getSimpleName()));
                }

                // The key is the exact declared return type. A provider returning a subclass is
                // not found by create for its supertype.
                _providers.put(method.getReturnType(), provider);
            }
        }

        return this;
    }

    private <T> Object instantiate(Class<T> type)
    {
        Object result;

        if (_providers.containsKey(type))
        {
            result = instantiateFromProvider(type);
        }
        else
        {
            result = instantiateFromConstructor(type);
            populateInjectFields(type, result);
        }

        return result;
    }

    private <T> Object instantiateFromConstructor(Class<T> type)
    {
        Constructor constructor = retreiveInjectConstructor(type);
        // Allows private constructors to be used.
        constructor.setAccessible(true);

        Object[] paramObjects = retrieveConstructorParams(constructor);

        Object result;
        try
        {
            result = constructor.newInstance(paramObjects);
        }
        catch (Exception e)
        {
            // Only the message of the caught exception is kept, because NeedleException takes no
            // cause.
            throw new NeedleException(String.format("Error instantiating %s (%s)", type.getSimpleName(),
                    e.getMessage()));
        }

        return result;
    }

    private <T> Object instantiateFromProvider(Class<T> type)
    {
        Object result;

        try
        {
            result = _providers.get(type).newInstance();
        }
        catch (Exception e)
        {
            throw new NeedleException(String.format("Error instantiating %s (%s)", type.getSimpleName(),
                    e.getMessage()));
        }

        return result;
    }

    private Object[] retrieveConstructorParams(Constructor constructor)
    {
        Class<?>[] params = constructor.getParameterTypes();
        Object[] paramObjects = new Object[params.length];

        for(int i = 0; i < params.length; i++)
        {
            // Each parameter goes through instantiate, so it may come from a provider or be built
            // recursively with its own constructor and fields.
            paramObjects[i] = instantiate(params[i]);
        }

        return paramObjects;
    }

    private <T> void populateInjectFields(Class<T> type, Object result)
    {
        for(Field field : type.getDeclaredFields())
        {
            if(field.isAnnotationPresent(Inject.class))
            {
                try
                {
                    field.setAccessible(true);
                    // The value is built through instantiate, so a provider for the field type is
                    // used when one is registered.
                    field.set(result, instantiate(field.getType()));
                }
                catch (Exception e)
                {
                    throw new NeedleException(String.format("Error setting field %s in %s, %s",
                            field.getName(),
                            type.getSimpleName(),
                            e.getMessage()));
                }
            }
        }

        // Fields are filled class by class from the concrete type upward, and recursion stops at
        // Object, whose superclass is null.
        if(type.getSuperclass() != null)
        {
            populateInjectFields(type.getSuperclass(), result);
        }
    }

    private <T> Constructor retreiveInjectConstructor(Class<T> type)
    {
        Constructor result = null;
        Constructor[] constructors = type.getDeclaredConstructors();

        for(Constructor constructor : constructors)
        {
            if (constructor.isAnnotationPresent(Inject.class))
            {
                // Checking the annotation on result separates a real duplicate from a no-argument
                // constructor picked earlier as a fallback.
                if (result != null && result.isAnnotationPresent(Inject.class))
                {
                    throw new NeedleException(String.format(
                            "Multiple inject constuctors in class %s, classes can only declare one @Inject constructor",
                            type.getSimpleName()));
                }

                // An @Inject constructor replaces a no-argument one picked earlier. For
                // constructors [A(), @Inject A(B)], the loop picks A() and then A(B), so the
                // outcome is the same in any order.
                result = constructor;
            }
            else if(constructor.getParameterTypes().length == 0 && result == null)
            {
                // The no-argument constructor is only a fallback for a missing @Inject constructor
                result = constructor;
            }
        }

        if(result == null)
        {
            throw new NeedleException(String.format(
                    "No @Inject constructor or no argument constructor defined in class %s",
                    type.getSimpleName()));
        }

        return result;
    }

}
