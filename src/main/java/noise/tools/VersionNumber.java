/*
 * Wraps a dot-separated version string that has been checked to consist of integer parts; ordering
 * compares the parts numerically, while equality and hashing use the raw string.
 */
package noise.tools;

import java.util.StringTokenizer;

/**
 * Figyelem! Nem feltétlenül gondoskodik arról, hogy a verzió számok neve verziódbjektum létén keresztül ne változhasson meg!
 * Azt feltételezi, hogy a szám jól formázott és kizán egyet.
 * 
 */
public final class VersionNumber implements Comparable<VersionNumber>
{
private String version;


private VersionNumber(String version)
{
	this.version = version;
}

public static VersionNumber buildVersionNumber(String version) throws IllegalArgumentException
{
	// StringTokenizer skips empty tokens, so input such as "1..2" passes and is later compared as
	// 1.2.
	StringTokenizer st = new StringTokenizer(version, ".");
	while (st.hasMoreTokens())
	{
		try
		{
			Integer.parseInt(st.nextToken());
		}
		catch (NumberFormatException ex)
		
		{
			throw new IllegalArgumentException("Malformed version input string.");
		}
	}
	return new VersionNumber(version);
}

public String getVersion()
{
	return version;
}

@Override
public boolean equals(Object obj)
{
	if (!(obj instanceof VersionNumber))
	{
		return false;
	}
	return ((VersionNumber) obj).getVersion().equals(this.version);
}

@Override
public int hashCode()
{
	return this.version.hashCode();
}

@Override
public String toString()
{
	return this.version;
}

/**
 * Compares integer parts left to right and the first differing part decides; when one version runs
 * out first it is the smaller, so "1.2" is below "1.2.0" and "1.10" is above "1.9".
 */
public int compareTo(VersionNumber o)
{
	StringTokenizer orig = new StringTokenizer(this.version, ".");
	StringTokenizer other = new StringTokenizer(o.version, ".");
	while (true)
	{
		if ((!orig.hasMoreTokens()) && (!other.hasMoreTokens())) return 0;
		if (!orig.hasMoreTokens()) return -1;
		if (!other.hasMoreTokens()) return 1;
		
		int ori = Integer.parseInt(orig.nextToken());
		int oth = Integer.parseInt(other.nextToken());
		
		if (ori > oth) return 1;
		if (ori < oth) return -1;
	}
}
}
