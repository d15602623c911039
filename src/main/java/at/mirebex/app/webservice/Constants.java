/*
 * Declares an empty class with no fields or methods.
 */
package at.mirebex.app.webservice;

public class Constants {
}
