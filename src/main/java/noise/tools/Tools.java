/*
 * Makes random hexadecimal strings from one shared Random instance.
 */
package noise.tools;

import java.util.Random;

public class Tools
{
static Random myRandom = new Random();

public static String getUniqueString()
{
    return Integer.toHexString(myRandom.nextInt());
}
}
