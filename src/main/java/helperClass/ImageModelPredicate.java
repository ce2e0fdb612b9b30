/*
 * Declares an empty class with no fields or methods.
 */
package helperClass;

public class ImageModelPredicate
{
	
}
