package o1;

/**
 * Base of the newbean weather payloads (current, hourly, daily, sunrise): like BaseBean, a plain
 * JSON bean with a no-argument constructor; the data classes on it add the payload.
 */
public class a_2 {
}
