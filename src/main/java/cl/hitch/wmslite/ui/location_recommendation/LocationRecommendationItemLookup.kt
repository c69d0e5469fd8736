package cl.hitch.wmslite.ui.location_recommendation

class LocationRecommendationItemLookup(
    private val items: List<Any>,
) : (Int) -> Any? {

    // Content type of the item at the given index; items carry no specific content type.
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException on an out-of-range index; the element itself is
        // discarded.
        items[index]
        return null
    }
}
