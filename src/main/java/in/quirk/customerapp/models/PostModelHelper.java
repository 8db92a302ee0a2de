/*
 * Empty class with no fields or methods; it only declares the type.
 */
package in.quirk.customerapp.models;

public class PostModelHelper {
}
