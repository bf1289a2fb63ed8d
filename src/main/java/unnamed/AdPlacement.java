package unnamed;

/**
 * Immutable pairing of a slot id with a banner type.
 */
public class AdPlacement
{

	//region VARIABLES
	private final int slotId;
	private final AdBannerType bannerType;
	//endregion

	//region CONSTRUCTOR
	public AdPlacement(int slotId, AdBannerType bannerType)
	{
		this.slotId = slotId;
		this.bannerType = bannerType;
	}
	//endregion

	//region GETTERS
	public int getSlotId()
	{
		return slotId;
	}

	public AdBannerType getBannerType()
	{
		return bannerType;
	}
	//endregion
}
