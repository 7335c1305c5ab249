package o1;

/**
 * Base of the app's Gson beans (bean/OldCityData, the newbean payloads): they are read from JSON
 * through a no-argument constructor and add only their own fields.
 */
public class BaseBean {
}
