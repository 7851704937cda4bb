/*
 * Declares an empty public class with no fields or methods.
 */
package x1.Studio.Core;

public class OnlineService {}
