/*
 * Unchecked exception that carries only a message for injection and registration errors.
 */
package com.velratro.needle;

public class NeedleException extends RuntimeException
{
    public NeedleException(String message)
    {
        super(message);
    }
}
