/*
 * Function applied to one object, typically a database, returning any result.
 */
package eventstore;

public interface DatabaseFunction {
    Object applyTo(Object obj);
}
