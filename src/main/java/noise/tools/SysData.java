/*
 * Gives static access to host details read from Java system properties, environment variables and
 * the local host name. Each getter catches any exception from its lookup, such as a
 * SecurityException, and returns null instead, so callers must handle null. getOsID builds on
 * getOsName to sort the platform into one of the four string constants, and listAllSysProps dumps
 * every property and environment entry as text.
 */
package noise.tools;

import java.io.File;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class SysData
{
public static final String WINDOWS = "WINDOWS";
public static final String OSX = "OSX";
public static final String UNIX = "UNIX";
public static final String UNKNOWN = "UNKNOWN";

public static String pathSeparator()
{
   return File.pathSeparator;
}

public static String fileSeparator()
{
   return File.separator;
}

/**
 * Resolves the local host and returns its name; a failed lookup gives null rather than an
 * exception.
 */
public static String getComputerName()
{
   try
   {
      return InetAddress.getLocalHost().getHostName();
   }
   catch (Exception ex)
   {
      return null;
   }
}

public static String getOsArch()
{
   try
   {
      return System.getProperty("os.arch");
   }
   catch (Exception ex)
   {
      return null;
   }
}


/* Mac OS X
 * Windows
 * 
 */
public static String getOsName()
{
   try
   {
      return System.getProperty("os.name");
   }
   catch (Exception ex)
   {
      return null;
   }
}

/**
 * Classifies by os.name: "Mac OS X" lowercases to "mac os x" and gives OSX, "Windows 10" contains
 * "Windows" and gives WINDOWS, and any other non-null name, such as "Linux", falls through to
 * UNIX; only a null name gives UNKNOWN.
 */
public static String getOsID()
{
   String osName = getOsName();
   if (osName != null)
   {
      if (osName.toLowerCase().startsWith("mac os x"))
      {
         return OSX;
      }
      // Unlike the Mac test, this match is case-sensitive.
      if (osName.contains("Windows"))
      {
         return WINDOWS;
      }
      return UNIX; // Hope...
   }
   else
   {
      return UNKNOWN;
   }
}

public static String getOsVersion()
{
   try
   {
      return System.getProperty("os.version");
   }
   catch (Exception ex)
   {
      return null;
   }
}

public static String getUserName()
{
   try
   {
      return System.getProperty("user.name");
   }
   catch (Exception ex)
   {
      return null;
   }
}

public static String getJavaVersion()
{
   try
   {
      return System.getProperty("java.version");
   }
   catch (Exception ex)
   {
      return null;
   }
}

/* \n or \r\n
 */
public static String getLineSeparator()
{
   try
   {
      return System.getProperty("line.separator");
   }
   catch (Exception ex)
   {
      return null;
   }
}

/*  /Users/user
 */
public static String getUserHome()
{
   try
   {
      return System.getProperty("user.home");
   }
   catch (Exception ex)
   {
      return null;
   }
}

public static String getTempDir()
{
   try
   {
      return System.getProperty("java.io.tmpdir");
   }
   catch (Exception ex)
   {
      return null;
   }
}

public static String getCountry()
{
   try
   {
      return System.getProperty("user.country");
   }
   catch (Exception ex)
   {
      return null;
   }
}

public static String getLanguage()
{
   try
   {
      return System.getProperty("user.language");
   }
   catch (Exception ex)
   {
      return null;
   }
}


/* NUMBER_OF_PROCESSORS
 * not available on Mac
 */

public static String getProcNumber()
{
   // System.getenv returns null when the variable is not set, so null here means either an unset
   // variable or a failed lookup.
   try
   {
      return System.getenv("NUMBER_OF_PROCESSORS");
   }
   catch (Exception ex)
   {
      return null;
   }
}

public static String getAppData()
{
   try
   {
      return System.getenv("APPDATA");
   }
   catch (Exception ex)
   {
      return null;
   }
}

   /**
    * Builds one key=value line per system property under a heading, then one per environment
    * variable under a second heading; the order within each part follows the iteration order of
    * the underlying maps.
    */
   public static String listAllSysProps()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("System property:\n");
      Properties pr = System.getProperties();
      Iterator it = pr.keySet().iterator();
      while (it.hasNext())
      {
         String key = (String) it.next();
         sb.append(key + "=" + pr.get(key) + "\n");
      }
      sb.append("Environment:\n");
      Map<String,String> env = System.getenv();
      Iterator it1 = env.keySet().iterator();
      while (it1.hasNext())
      {
         String key = (String) it1.next();
         sb.append(key + "=" + env.get(key) + "\n");
      }
       return sb.toString();
   }      
}
