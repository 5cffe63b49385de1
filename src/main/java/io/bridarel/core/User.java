/*
 * An empty class with no fields and no methods.
 */
package io.bridarel.core;

public class User {
}
