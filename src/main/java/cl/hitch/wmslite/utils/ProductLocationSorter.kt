package cl.hitch.wmslite.utils

import cl.hitch.wmslite.model.Product

import java.util.regex.Pattern

public class ProductLocationSorter {
    /**
     * Sorts a list of products based on the earliest location found within their product lines,
     * batch series, and locations. The location string is parsed into components
     * like letters and numbers (e.g., "B" "20" "-" "aa" "13" "-" "jj" "11" "-" "cc" "20" "-" "aa" "12")
     * and compared component by component to determine the minimum location key for sorting.
     *
     * @param products The list of product objects to be sorted.
     * @return A new list of products sorted according to their minimum location.
     */
    fun sortProductsByLocation(products: List<Product>): List<Product> {
        // sortedBy is stable and puts null keys first. Products without any location therefore
        // lead, and products with equal keys keep their input order.
        return products.sortedBy { product ->
            // Find the minimum comparable LocationKey within the current product.
            // If no locations are found, minKey will be null.
            product.findMinLocationKey()
        }
    }

    /**
     * Data class used for sorting locations in ascending order (alphabetically by prefix,
     * then numerically by number). It holds a list of pre-parsed location parts
     * and implements Comparable to define a strict ordering.
     */
    private data class LocationKey(val originalLocation: String) : Comparable<LocationKey> {

        // Pre-process the location string by splitting and parsing each part
        private val parts: List<ParsedPart> = run {
            // Every key is normalised to exactly 5 components. Missing ones count as "A1", so
            // "B20" and "B20-A1" compare equal. Components past the fifth are ignored.
            val splitParts = originalLocation.split('-').toMutableList()
            // Pad the list with "A1" if it has less than 5 parts
            while (splitParts.size < 5) {
                splitParts.add("A1")
            }
            // Take only the first 5 components and parse them
            splitParts.take(5).map { ParsedPart.fromString(it) }
        }

        // Implement Comparable<LocationKey> to define how two LocationKey objects are compared
        override fun compareTo(other: LocationKey): Int {
            // Compare the 5 parts sequentially
            for (i in 0 until 5) { // All keys have exactly 5 parts after padding
                // Comparison is lexicographic over components. The first differing component
                // decides, e.g. "B20-AA9" < "B20-AA13".
                val result = this.parts[i].compareTo(other.parts[i])
                if (result != 0) {
                    return result // Return the first non-zero comparison result
                }
            }
            return 0 // All components are equal
        }
    }

    /**
     * Data class to represent a single component of a location string (e.g., "B20" parsed into "B", 20).
     * It implements Comparable to define alphabetical and numerical sorting rules.
     */
    private data class ParsedPart(val prefix: String, val number: Int) : Comparable<ParsedPart> {

        // Implement Comparable<ParsedPart> to define how two ParsedPart objects are compared
        override fun compareTo(other: ParsedPart): Int {
            // 1. Alphabetical comparison of the prefix
            // Uses natural String ordering: uppercase letters come before lowercase letters.
            val prefixComparison = this.prefix.compareTo(other.prefix)
            // The prefix outranks the number: "AB99" < "B1" because "AB" < "B". An empty prefix
            // sorts before any letters.
            if (prefixComparison != 0) {
                return prefixComparison
            }

            // 2. Numerical comparison of the number
            return this.number.compareTo(other.number)
        }

        companion object {
            // Regex to separate the letters (prefix) and the digits (number) in a component
            private val regex = Pattern.compile("^([A-Z]*)(\\d*)$", Pattern.CASE_INSENSITIVE)

            /**
             * Factory method to parse a string component (e.g., "B20", "aa", "13") into a ParsedPart object.
             */
            fun fromString(partStr: String): ParsedPart {
                val trimmedStr = partStr.trim()
                val matcher = regex.matcher(trimmedStr)

                if (matcher.matches()) {
                    // The regex is case-insensitive and the prefix is uppercased, so "aa13" and
                    // "AA13" parse to the same part.
                    val prefix = matcher.group(1)?.uppercase() ?: ""
                    val numberStr = matcher.group(2)
                    // If number part is missing (empty string), treat it as 0
                    val number = numberStr?.toIntOrNull() ?: 0
                    return ParsedPart(prefix, number)
                } else {
                    // Fallback for strings that are not letters followed by digits (e.g., "1A"):
                    // the whole uppercased string becomes the prefix with number 0.
                    return ParsedPart(partStr.uppercase(), 0)
                }
            }
        }
    }

    /**
     * Helper function to extract and find the minimum location key for a single product.
     * 1. Flattens all location strings from the product (lines -> series -> locations).
     * 2. Converts all location strings to LocationKey objects.
     * 3. Returns the minimum LocationKey for sorting purposes.
     */
    private fun Product.findMinLocationKey(): LocationKey? {
        // 1. Flatten all ProductBatchSerie objects from all ProductLine objects
        val allSeries = lines.flatMap { it.batchSeries }

        // 2. Flatten all ProductLocation objects from all ProductBatchSerie objects
        val allLocations = allSeries.flatMap { it.locations }

        // 3. Extract location strings, filtering out null values,
        //    and convert them to LocationKey objects.
        //    Pass the original string to the LocationKey constructor.
        val allLocationKeys = allLocations.mapNotNull { it.location?.let { locStr -> LocationKey(locStr) } }

        // 4. Return the minimum LocationKey found, which corresponds to the earliest location
        return allLocationKeys.minOrNull()
    }
}
