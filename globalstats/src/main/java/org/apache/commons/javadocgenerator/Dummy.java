/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package org.apache.commons.javadocgenerator;

public class Dummy {
}
