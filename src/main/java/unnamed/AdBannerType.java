/*
 * Names the two banner kinds an ad placement can carry.
 */
package unnamed;

public enum AdBannerType
{
	BANNER_PT,
	BANNER_2048
}
